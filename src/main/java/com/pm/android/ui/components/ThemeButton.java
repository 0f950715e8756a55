/*
 * Adds nothing to AppCompatButton: each constructor only forwards to its superclass counterpart,
 * and the three-argument one passes defStyleAttr so a caller's style attribute still applies.
 */
package com.pm.android.ui.components;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's call-to-action button (its look comes from the theme).
 */
public class ThemeButton extends AppCompatButton {

    public ThemeButton(Context context) {
        super(context);
    }

    public ThemeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
