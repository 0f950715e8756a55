/*
 * Registers a device for notifications by posting its device id and notifications id, together
 * with the auth context, to the notification service. A failure during the call or while casting
 * the reply becomes an ApiResponse holding an ApiError with the exception's message. Otherwise the
 * reply body is wrapped together with the original request.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.RegisterDeviceForNotificationsRequest;
import com.pm.model.notifications.RegisterDeviceForNotificationsResponse;

public class RegisterDeviceHandler extends ApiHandler<RegisterDeviceForNotificationsRequest, RegisterDeviceForNotificationsResponse> {
    private static final String TAG = RegisterDeviceHandler.class.getSimpleName();

    @Override
    public ApiHandler<RegisterDeviceForNotificationsRequest, RegisterDeviceForNotificationsResponse> newInstance() {
        return new RegisterDeviceHandler();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public ApiResponse<RegisterDeviceForNotificationsResponse> execute(AuthContext context, AuthToken token, RegisterDeviceForNotificationsRequest registerDeviceForNotificationsRequest) {
        RegisterDeviceForNotificationsResponse response;

        JsonObject body = new JsonObject();

        body.addProperty("DeviceId", registerDeviceForNotificationsRequest.getDeviceId());
        body.addProperty("NotificationsId", registerDeviceForNotificationsRequest.getNotificationsId());

        // addContext runs outside the try, so an exception raised there leaves execute instead of
        // becoming an ApiError.
        addContext(body, context, token);

        try {
            MatchClient.getInstance();
            // The reply body is cast to the response type, and a ClassCastException from that cast
            // is caught by the same handler as a network failure.
            response = (RegisterDeviceForNotificationsResponse) MatchClient.getNotificationService().registerDevice(body).execute().body();
        } catch (Exception e) {
            Log.e(TAG, "Unable to register device for notifications", e);
            return new ApiResponse<>(registerDeviceForNotificationsRequest, new ApiError(e.getMessage()));
        }

        return new ApiResponse<>(registerDeviceForNotificationsRequest, response);
    }
}
