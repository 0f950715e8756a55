package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.NetworkClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.TrackingData;
import com.pm.data.request.DeviceTrackingRequest;

import http.ApiCall;
import http.HttpResponse;

/**
 * Sends the device's analytics id to the tracking service and returns the TrackingData it replies
 * with.
 */
public class DeviceTrackingHandler extends ApiHandler<DeviceTrackingRequest, TrackingData> {

    private static final String TAG = DeviceTrackingHandler.class.getSimpleName();

    @Override
    public ApiHandler<DeviceTrackingRequest, TrackingData> create() {
        return new DeviceTrackingHandler();
    }

    @Override
    public ApiResponse<TrackingData> execute(AuthContext authContext, AuthToken authToken, DeviceTrackingRequest apiRequest) {

        TrackingData trackingData = null;

        JsonObject jsonBody = new JsonObject();
        // The key is "Gaid" while the value comes from getGoogleAnalyticsId().
        jsonBody.addProperty("Gaid", apiRequest.getGoogleAnalyticsId());

        super.addAuthParams(jsonBody, authContext, authToken);

        try {
            NetworkClient.getInstance();
            ApiCall<TrackingData> call = NetworkClient.getDeviceTrackingService().trackDevice(jsonBody);
            HttpResponse<TrackingData> trackingDataHttpResponse = call.execute();
            trackingData = trackingDataHttpResponse.getBody();
        } catch (Exception e) {
            // Any exception from obtaining or executing the call returns an error with its message
            // instead of throwing.
            Log.e(TAG, "DeviceTracking Api call failed", e);
                ApiError requestError = new ApiError(e.getMessage());
            return new ApiResponse<>(apiRequest, requestError);
        }

        return new ApiResponse<>(apiRequest, trackingData);
    }
}
