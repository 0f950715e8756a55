/*
 * Returns resource ids only; the theme getter is an instance method and the logo getter is static.
 */
package com.pm.android.ui.theme;

import com.peoplemedia.singleparentmeet.R;

/**
 * The app's theme and the logo its action bars show.
 */
public class ThemeResources {

    public int getThemeResId() {
        return R.style.AppTheme;
    }

    public static int getActionBarLogo() {
        return R.drawable.ic_launcher;
    }
}
