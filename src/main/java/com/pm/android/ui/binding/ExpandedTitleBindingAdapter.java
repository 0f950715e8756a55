/*
 * Casting the bound float to int truncates the pixel margin, so 24.9 becomes 24.
 */
package com.pm.android.ui.binding;

import android.support.design.widget.CollapsingToolbarLayout;

/**
 * Binds the bottom margin of a collapsing toolbar's expanded title.
 */
public class ExpandedTitleBindingAdapter {

    public static void setExpandedTitleMarginBottom(CollapsingToolbarLayout layout, float margin) {
        layout.setExpandedTitleMarginBottom((int) margin);
    }
}
