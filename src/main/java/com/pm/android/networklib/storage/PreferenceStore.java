/*
 * Process-wide wrapper over one private SharedPreferences file holding string values. The first
 * getInstance call fixes the context for the life of the process, and later contexts are ignored.
 * If that first context is null, the instance exists without preferences: putString and getString
 * then always throw, while remove does nothing.
 */
package com.pm.android.networklib.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private SharedPreferences preferences;

    private static PreferenceStore instance;

    private PreferenceStore(Context context) {
        if (context != null) {
            preferences = context.getSharedPreferences("match_shared_pref", Context.MODE_PRIVATE);
        }
    }

    public static PreferenceStore getInstance(Context context) throws Exception {
        if (instance == null) {
            initialize(context);
        }
        return instance;
    }

    private static void initialize(Context context) throws Exception {
        if (instance != null) {
            throw new Exception("Shared Preferences have already been initialized!");
        }
        instance = new PreferenceStore(context);
    }

    public void putString(String key, String value) throws Exception {
        if (preferences == null) {
            throw new Exception("Shared Preferences need to be setup before being used!");
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply queues the disk write asynchronously, while the in-memory value is visible to
        // getString at once.
        editor.apply();
    }

    public String getString(String key) throws Exception {
        if (preferences == null) {
            throw new Exception("Shared Preferences need to be setup before being used!");
        }
        // A missing key returns the empty string, not null, so an absent key and a stored empty
        // value look the same.
        return preferences.getString(key, "");
    }


    public void remove(String key) {
        if (preferences != null) {
            preferences.edit().remove(key).apply();
        }
    }
}
