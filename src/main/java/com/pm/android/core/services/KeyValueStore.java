/*
 * Each key holds a Gson JSON string, and a sibling key with the "_expires" suffix holds the
 * absolute expiry time in epoch milliseconds. put, get and remove keep the two keys together, and
 * expiry is checked only when a value is read. All reads and writes go through methods
 * synchronized on the instance.
 */
package com.pm.android.core.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Keeps objects as JSON in shared preferences. put takes a lifetime in milliseconds (0 = never
 * expires); an expired value reads as absent and is removed.
 */
public class KeyValueStore {

    private static final String EXPIRES_SUFFIX = "_expires";

    private final SharedPreferences preferences;
    private final Gson gson;

    public KeyValueStore(Context context, Gson gson) {
        this.preferences = context.getSharedPreferences("PM_Android_KeyValueStore", Context.MODE_PRIVATE);
        this.gson = gson;
    }

    /**
     * A null value removes the key.
     */
    public synchronized void put(String key, Object value, long expiresIn) {
        if (value == null) {
            remove(key);
            return;
        }
        // The relative lifetime becomes an absolute time: a put at 1,000 with 60,000 stores an
        // expiry of 61,000.
        SharedPreferences.Editor editor = preferences.edit().putString(key, gson.toJson(value));
        if (expiresIn > 0) {
            editor.putLong(key + EXPIRES_SUFFIX, System.currentTimeMillis() + expiresIn);
        } else {
            // A zero or negative lifetime drops any old expiry, so a value first stored with a
            // lifetime and then stored without one no longer expires.
            editor.remove(key + EXPIRES_SUFFIX);
        }
        editor.apply();
    }

    public synchronized Object get(String key, Type type) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        long expires = preferences.getLong(key + EXPIRES_SUFFIX, 0);
        // A value counts as expired once the clock reaches the stored time. In the example above,
        // a read at exactly 61,000 returns null and both keys are removed.
        if (expires > 0 && expires <= System.currentTimeMillis()) {
            remove(key);
            return null;
        }
        // Gson parses the JSON into the requested type; asking for a different type than was
        // stored relies on Gson's conversion.
        return gson.fromJson(json, type);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type, T defaultValue) {
        // Goes through the synchronized get, so expiry applies here too; an absent or expired
        // value yields defaultValue.
        Object value = get(key, (Type) type);
        return value != null ? (T) value : defaultValue;
    }

    public synchronized void remove(String key) {
        preferences.edit().remove(key).remove(key + EXPIRES_SUFFIX).apply();
    }

    public synchronized void clear() {
        // Removes every key in this store's file, values and expiry times alike.
        preferences.edit().clear().apply();
    }
}
