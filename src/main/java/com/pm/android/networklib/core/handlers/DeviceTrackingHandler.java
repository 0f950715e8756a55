/*
 * Reports the device's Google Analytics identifier to the tracking service and returns the
 * TrackingData reply. The body holds only Gaid plus what addContext adds. The call is synchronous,
 * and any exception becomes an ApiError with the exception's message.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.TrackingData;
import com.pm.data.request.DeviceTrackingRequest;

import retrofit2.Call;
import retrofit2.Response;

public class DeviceTrackingHandler extends ApiHandler<DeviceTrackingRequest, TrackingData> {

    private static final String TAG = DeviceTrackingHandler.class.getSimpleName();

    @Override
    public ApiHandler<DeviceTrackingRequest, TrackingData> newInstance() {
        return new DeviceTrackingHandler();
    }

    @Override
    public ApiResponse<TrackingData> execute(AuthContext authContext, AuthToken authToken, DeviceTrackingRequest apiRequest) {

        TrackingData trackingData = null;

        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("Gaid", apiRequest.getGoogleAnalyticsId());

        super.addContext(jsonBody, authContext, authToken);

        try {
            MatchClient.getInstance();
            Call<TrackingData> call = MatchClient.getDeviceTrackingService().trackDevice(jsonBody);
            Response<TrackingData> trackingDataHttpResponse = call.execute();
            // The status code is not inspected, so a non-2xx reply yields a response whose
            // TrackingData is null rather than an error.
            trackingData = trackingDataHttpResponse.body();
        } catch (Exception e) {
            Log.e(TAG, "DeviceTracking Api call failed", e);
                // getMessage can return null for some exceptions, and then the ApiError carries no
                // text.
                ApiError requestError = new ApiError(e.getMessage());
            return new ApiResponse<>(apiRequest, requestError);
        }

        return new ApiResponse<>(apiRequest, trackingData);
    }
}
