/*
 * Changes only the height of the view's current layout params, truncating the float, and sets them
 * back, which requests a new layout.
 */
package com.pm.android.ui.binding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Binds a view's layout height, in pixels.
 */
public class LayoutHeightBindingAdapter {

    public static void setHeight(View view, float height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (int) height;
        view.setLayoutParams(params);
    }
}
