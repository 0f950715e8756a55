/*
 * Stores longs in a private preferences file and pairs each with a second key that holds its
 * expiry. putLong writes both in one apply(), getLong checks the expiry before it reads, and
 * clear() drops every key, expiries included.
 */
package com.pm.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * Long values kept in shared preferences, each with an optional expiry stored under key +
 * "PMAndroidExpiration" as epoch milliseconds (0 = never). An expired value reads as the default.
 */
public class PrefStore {

    private final SharedPreferences preferences;

    public PrefStore(Context context) {
        preferences = context.getSharedPreferences("PM_Android_PrefStore", Context.MODE_PRIVATE);
    }

    public synchronized void putLong(String key, long value, long expires) {
        SharedPreferences.Editor editor = preferences.edit().putLong(key, value);
        if (expires > 0) {
            editor.putLong(key + "PMAndroidExpiration", expires);
        } else {
            // A zero or negative expiry removes any old one, so an earlier expiry can't hide the
            // new value.
            editor.remove(key + "PMAndroidExpiration");
        }
        editor.apply();
    }

    public synchronized long getLong(String key, long defaultValue) {
        long expires = preferences.getLong(key + "PMAndroidExpiration", 0);
        // Expiry is inclusive: expires 5000 read at time 5000 returns the default. The value
        // itself stays stored until it is overwritten or cleared.
        if (expires > 0 && expires <= new Date().getTime()) {
            return defaultValue;
        }
        return preferences.getLong(key, defaultValue);
    }

    public synchronized void clear() {
        preferences.edit().clear().apply();
    }
}
