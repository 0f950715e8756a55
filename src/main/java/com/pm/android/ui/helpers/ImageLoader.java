/*
 * Every method funnels into Picasso's load-into chain after turning an empty URL into null;
 * loadImage and loadIcon are other names for the load overloads with the same arguments.
 */
package com.pm.android.ui.helpers;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Loads photos and icons from their URLs into image views (Picasso), with a placeholder while
 * loading and when the load fails. An empty URL shows the placeholder only.
 */
public class ImageLoader {

    public static void load(ImageView imageView, String url) {
        Picasso.with(imageView.getContext()).load(emptyToNull(url)).into(imageView);
    }

    public static void load(ImageView imageView, String url, int placeholderResId) {
        Picasso.with(imageView.getContext()).load(emptyToNull(url)).placeholder(placeholderResId)
                .error(placeholderResId).into(imageView);
    }

    /**
     * The callback is told whether this request succeeded or failed; no placeholder is set.
     */
    public static void load(ImageView imageView, String url, Callback callback) {
        Picasso.with(imageView.getContext()).load(emptyToNull(url)).into(imageView, callback);
    }

    public static void loadImage(ImageView imageView, String url) {
        load(imageView, url);
    }

    public static void loadImage(ImageView imageView, String url, int placeholderResId) {
        load(imageView, url, placeholderResId);
    }

    public static void loadIcon(ImageView imageView, String url) {
        load(imageView, url);
    }

    /**
     * Picasso rejects an empty path with an exception but treats a null path as no request, so
     * this keeps an empty URL from failing.
     */
    private static String emptyToNull(String url) {
        return url == null || url.isEmpty() ? null : url;
    }
}
