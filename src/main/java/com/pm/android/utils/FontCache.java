/*
 * Keeps one Typeface per asset path for the life of this instance: loadTypeface returns the stored
 * one, or creates it from the app's assets and stores it. The instance lock makes concurrent
 * callers share a single load.
 */
package com.pm.android.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from the app's assets, each loaded once.
 */
public class FontCache {

    private final Context context;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public FontCache(Context context) {
        this.context = context;
    }

    public synchronized Typeface loadTypeface(String assetPath) {
        Typeface typeface = typefaces.get(assetPath);
        if (typeface == null) {
            // If this throws, nothing is stored, so the next call for the same path tries again.
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            typefaces.put(assetPath, typeface);
        }
        return typeface;
    }
}
