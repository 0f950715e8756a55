/*
 * Caches one AuthToken as JSON in the shared PreferenceStore and decides, from the time it was
 * cached, whether it is still usable or due for renewal. cacheAuthToken stamps the token with the
 * current time before writing, so both checks measure age from the moment of caching. Reading back
 * does not check age; isTokenValid and renewalRequired are separate calls on the returned token.
 * Store failures are caught and logged.
 */
package com.pm.android.networklib.core.auth;

import android.util.Log;

import com.google.gson.Gson;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.storage.PreferenceStore;

import java.util.Date;

public class AuthTokenManager {

    private static final String TAG = AuthTokenManager.class.getSimpleName();
    private static final String AUTH_TOKEN = "AUTH_TOKEN";
    /**
     * 14 days = 1,209,600,000 ms and 12 days = 1,036,800,000 ms. Both products fit in an int
     * before widening to long.
     */
    private static final long AUTH_TOKEN_TTL = 14 * 24 * 60 * 60 * 1000;          // 14 days in milliseconds
    private static final long AUTH_TOKEN_REFRESH_REQUIRED = 12 * 24 * 60 * 60 * 1000;     // 12 days in milliseconds

    public static void cacheAuthToken(AuthToken authToken) {
        Log.v(TAG, "Cache AuthToken");

        try {
            if (authToken != null) {
                // This mutates the caller's object, so its timestamp changes too. A null token is
                // ignored and nothing is written.
                authToken.setTimestamp(new Date().getTime());

                Gson gson = new Gson();
                String token = gson.toJson(authToken);

                PreferenceStore preferenceStore = PreferenceStore.getInstance(MatchClient.getInstance().getContext());
                preferenceStore.putString(AUTH_TOKEN, token);
            }
        } catch (Exception e) {
            Log.v(TAG, "Unable to save AuthToken", e);
        }
    }

    public static AuthToken retrieveCachedAuthToken() {
        AuthToken authToken = null;
        try {
            String token = PreferenceStore.getInstance(MatchClient.getInstance().getContext()).getString(AUTH_TOKEN);
            // Only a missing value is skipped here. A parse error is caught below and null is
            // returned.
            if (token != null) {
                Gson gson = new Gson();
                authToken = gson.fromJson(token, AuthToken.class);
            }
        } catch (Exception e) {
            Log.v(TAG, "Could not retrieve AuthContext from cache", e);
        }

        return authToken;
    }

    public static boolean isTokenValid(AuthToken authToken) {
        if (authToken != null) {
            long timestamp = new Date().getTime();
            long timeElapsed = timestamp - authToken.getTimestamp();
            // The comparison is strict, so a token cached exactly 14 days ago is no longer valid,
            // and a null token is invalid.
            if (timeElapsed < AUTH_TOKEN_TTL) {
                return true;
            }
        }
        return false;
    }

    public static boolean renewalRequired(AuthToken authToken) {
        if (authToken != null) {
            long timestamp = new Date().getTime();
            long timeElapsed = timestamp - authToken.getTimestamp();
            // This is true only after 12 days and before 14 days. For example, a token cached 13
            // days ago needs renewal, while one cached 11 or 15 days ago does not.
            if ((timeElapsed < AUTH_TOKEN_TTL) && (timeElapsed > AUTH_TOKEN_REFRESH_REQUIRED)) {
                return true;
            }
        }

        return false;
    }

    public static void clear() {
        try {
            PreferenceStore preferenceStore = PreferenceStore.getInstance(MatchClient.getInstance().getContext());
            preferenceStore.remove(AUTH_TOKEN);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
