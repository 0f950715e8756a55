/*
 * Persists one AuthContext as a JSON string in the shared PreferenceStore under a fixed key, and
 * reads it back subject to a two-hour expiry. cacheAuthContext writes it,
 * retrieveCachedAuthContext parses it and drops it if its stored timestamp is too old, and clear
 * removes the key. All three reach the store through the MatchClient singleton's Android context.
 * Each catches any exception and logs or prints it instead of passing it on.
 */
package com.pm.android.networklib.core.auth;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.storage.PreferenceStore;

import java.util.Date;

public class AuthContextManager {

    private static final String TAG = AuthContextManager.class.getSimpleName();
    private static final String AUTH_CONTEXT = "AUTH_CONTEXT";
    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms.
     */
    private static final long AUTH_CONTEXT_TTL = 2 * 60 * 60 * 1000;       // 2 hours in milliseconds

    public static void cacheAuthContext(AuthContext context) {
        Log.v(TAG, "Cache AuthContext");

        try {
            Gson gson = new Gson();
            // The timestamp is stored as given and not stamped here, so expiry is measured from
            // whatever time the caller set.
            String contextString = gson.toJson(context);

            PreferenceStore preferenceStore = PreferenceStore.getInstance(MatchClient.getInstance().getContext());
            preferenceStore.putString(AUTH_CONTEXT, contextString);
        } catch (Exception e) {
            Log.v(TAG, "Unable to save AuthContext", e);
        }
    }

    public static AuthContext retrieveCachedAuthContext() {
        AuthContext authContext = null;
        try {
            String authContextString = PreferenceStore.getInstance(MatchClient.getInstance().getContext()).getString(AUTH_CONTEXT);
            // An empty or missing string means nothing is cached, and null is returned.
            if (!TextUtils.isEmpty(authContextString)) {
                Gson gson = new Gson();
                authContext = gson.fromJson(authContextString, AuthContext.class);

                long timestamp = new Date().getTime();
                if (authContext != null) {
                    long timeElapsed = timestamp - authContext.getTimestamp();
                    // Example: a context stamped 7,200,001 ms ago is dropped and null is returned,
                    // while one stamped exactly 7,200,000 ms ago is still returned. A timestamp
                    // left at zero counts as expired.
                    if (timeElapsed > AUTH_CONTEXT_TTL) {
                        authContext = null;
                    }
                }
            }
        } catch (Exception e) {
            // A JSON parse failure also lands here, leaving the result null.
            Log.v(TAG, "Could not retrieve AuthContext from cache", e);
        }

        return authContext;
    }

    public static void clear() {
        try {
            PreferenceStore preferenceStore = PreferenceStore.getInstance(MatchClient.getInstance().getContext());
            preferenceStore.remove(AUTH_CONTEXT);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
