/*
 * Logs the user out. With no token it reports success at once. Otherwise it sends the device's
 * notification id plus the context fields, first to expire device notifications and then to expire
 * the token. Only after both calls return does it clear the cached auth context and token. An
 * exception from either call is returned as an ApiError and skips the clearing.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.HandlerRegistry;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthContextManager;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.android.networklib.core.auth.AuthTokenManager;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.LogoutRequest;
import com.pm.model.LogoutResult;

public class LogoutHandler extends ApiHandler<LogoutRequest, LogoutResult> {
    private static final String TAG = LogoutHandler.class.getSimpleName();

    static {
        HandlerRegistry.getInstance().putHandler(LogoutRequest.class, new LogoutHandler());
    }

    @Override
    public ApiHandler<LogoutRequest, LogoutResult> newInstance() {
        return new LogoutHandler();
    }

    @Override
    public ApiResponse<LogoutResult> execute(AuthContext authContext, AuthToken authToken, LogoutRequest request) {
        if (authToken == null) {
            return new ApiResponse<LogoutResult>(request, new LogoutResult());
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("NotificationsId", request.getGcmToken());
        addContext(jsonObject, authContext, authToken);
        try {
            // Both calls share the same body. HTTP error replies do not throw, so the caches are
            // cleared even when the server rejects either call.
            MatchClient.getInstance().getNotificationService()
                    .expireDeviceNotifications(jsonObject)
                    .execute();

            MatchClient.getInstance().getAuthService()
                    .expireToken(jsonObject)
                    .execute();
            AuthContextManager.clear();
            AuthTokenManager.clear();
        } catch (Exception ex) {
            Log.e(TAG, "Unable to logout", ex);
            return new ApiResponse<LogoutResult>(request, new ApiError(ex.getMessage()));
        }

        return new ApiResponse<LogoutResult>(request, new LogoutResult());
    }
}
