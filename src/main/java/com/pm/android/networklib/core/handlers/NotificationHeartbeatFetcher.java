/*
 * Sends a notification heartbeat through the notification service and wraps the reply in an
 * ApiResponse. execute copies the device and notification ids from the request into a JSON body,
 * adds the auth context and token through the inherited addContext, and runs the call
 * synchronously. Any exception thrown by the call is logged and returned as an ApiError response
 * carrying the same request.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.NotificationHeartbeatRequest;
import com.pm.model.notifications.NotificationHeartbeatResponse;

public class NotificationHeartbeatFetcher extends ApiHandler<NotificationHeartbeatRequest, NotificationHeartbeatResponse> {

    private static final String TAG = NotificationHeartbeatFetcher.class.getSimpleName();

    @Override
    public ApiHandler<NotificationHeartbeatRequest, NotificationHeartbeatResponse> newInstance() {
        return new NotificationHeartbeatFetcher();
    }

    @Override
    public ApiResponse<NotificationHeartbeatResponse> execute(AuthContext authContext, AuthToken authToken, NotificationHeartbeatRequest request) {
        JsonObject params = new JsonObject();
        // Both ids are copied from the request before addContext runs, and they sit in the same
        // flat object as the context values.
        params.addProperty("DeviceId", request.getDeviceId());
        params.addProperty("NotificationsId", request.getNotificationsId());
        addContext(params, authContext, authToken);

        NotificationHeartbeatResponse response;
        try {
            // Only exceptions become an ApiError. Whatever body() returns is wrapped unchecked as
            // the successful result.
            response = MatchClient.getInstance().getNotificationService().heartbeat(params).execute().body();
        } catch (Exception e) {
            Log.e(TAG, "Notification Heartbeat failed", e);
            return new ApiResponse<>(request, new ApiError(e.getMessage()));
        }

        return new ApiResponse<>(request, response);
    }
}
