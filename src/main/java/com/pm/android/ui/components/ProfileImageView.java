/*
 * Adds one method to AppCompatImageView that hands the URL and placeholder to ImageLoader.load;
 * the constructors only forward to the superclass.
 */
package com.pm.android.ui.components;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.pm.android.ui.helpers.ImageLoader;

/**
 * An image view that shows a profile photo from its URL, with the gender's placeholder.
 */
public class ProfileImageView extends AppCompatImageView {

    public ProfileImageView(Context context) {
        super(context);
    }

    public ProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The placeholder resource is shown while loading and on failure, and a null or empty URL
     * shows it alone.
     */
    public void loadImage(String url, int placeholderResId) {
        ImageLoader.load(this, url, placeholderResId);
    }
}
