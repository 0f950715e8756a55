/*
 * Picasso fetches a non-empty URL asynchronously into the view; loadImage is a second name for
 * setImageUrl with the same arguments.
 */
package com.pm.android.ui.binding;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Binds a photo URL to an image view, showing the placeholder while loading, on failure and when
 * there is no URL.
 */
public class ImageBindingAdapter {

    public static void setImageUrl(ImageView imageView, String url, Drawable placeholder) {
        // A missing URL sets the placeholder directly and starts no Picasso request, since Picasso
        // rejects an empty path.
        if (url == null || url.isEmpty()) {
            imageView.setImageDrawable(placeholder);
        } else {
            Picasso.with(imageView.getContext()).load(url).placeholder(placeholder).error(placeholder)
                    .into(imageView);
        }
    }

    public static void loadImage(ImageView imageView, String url, Drawable placeholder) {
        setImageUrl(imageView, url, placeholder);
    }
}
