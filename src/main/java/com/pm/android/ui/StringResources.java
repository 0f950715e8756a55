/*
 * Every lookup goes through the application instance rather than an activity, so these static
 * helpers work from any code but resolve against the application's configuration. The nested
 * classes return only resource ids of colours, which callers still resolve. theme holds one shared
 * ThemeResources.
 */
package com.pm.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.core.app.AppComponent;
import com.pm.android.ui.theme.ThemeResources;

/**
 * The app's texts, colours and backgrounds, read through the application context; replaceTokens
 * puts the current site's values in place of the site tokens of a text.
 */
public class StringResources {
    private static final String DOMAIN_TOKEN = "%%SITEGLOBAL_DOMAIN%%";

    public static final ThemeResources theme = new ThemeResources();

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static String getString(String name) {
        Context context = getContext();
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException, so the name must match a string resource of this package.
        return getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public static CharSequence getText(int resId) {
        return getContext().getText(resId);
    }

    public static String replaceTokens(String text) {
        // String.replace swaps every occurrence, so a text holding the token twice gets the domain
        // twice, and a text without it is returned unchanged.
        return text.replace(DOMAIN_TOKEN, AppComponent.getInstance().getConfig().getSite().getDomain());
    }

    public static Drawable getBackground(int backgroundResId) {
        // ContextCompat uses the theme-aware drawable lookup where the platform offers it and the
        // older resources call otherwise.
        return ContextCompat.getDrawable(getContext(), backgroundResId);
    }

    private static Context getContext() {
        return PeopleMediaApplication.getInstance();
    }

    /**
     * Colours and backgrounds of controls by their state.
     */
    public static class BackgroundStyle {

        public static int getDefault() {
            return R.color.theme_cta_primary;
        }

        public static int getSaved() {
            return R.color.theme_cta_disabled;
        }

        public static int getLinkColor() {
            return R.color.accent;
        }

        public static int getLinkPressedColor() {
            return R.color.primary_dark;
        }

        public static int getSuccessColor() {
            return R.color.theme_green;
        }

        public static int getErrorColor() {
            return R.color.theme_alert;
        }

        public static int validInputColor() {
            return R.color.theme_primary_text;
        }
    }

    /**
     * Window backgrounds.
     */
    public static class Backgrounds {

        public static int defaultBackground() {
            return R.color.white;
        }
    }
}
