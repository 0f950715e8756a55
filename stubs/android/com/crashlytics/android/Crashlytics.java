// Stand-in for Crashlytics (com.crashlytics.sdk.android is served by no registry): reports go to
// logcat; the keys set are kept for the process.
package com.crashlytics.android;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private static final Map<String, String> keys = new ConcurrentHashMap<>();

    /**
     * Writes to logcat only; Crashlytics itself records a non-fatal report for upload.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal " + keys, throwable);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void setString(String key, String value) {
        keys.put(key, value != null ? value : "");
    }
}
