/*
 * Builds an Iconify IconDrawable for a glyph key, tinted with a colour value.
 */
package com.pm.android.ui.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.joanzapata.iconify.IconDrawable;

/**
 * Drawables of the icon font glyphs (Iconify keys, e.g. PmBoldFontIcons.pmb_trash.key()).
 */
public class IconHelper {

    /**
     * A size of 0 keeps Iconify's default size; other sizes are in dp.
     */
    public Drawable createIconDrawable(Context context, String iconKey, int color, float size) {
        IconDrawable drawable = new IconDrawable(context, iconKey).color(color);
        // Any size at or below 0 keeps the default; a positive size is truncated to whole dp, so
        // 24.5 gives 24.
        if (size > 0) {
            drawable.sizeDp((int) size);
        }
        return drawable;
    }
}
