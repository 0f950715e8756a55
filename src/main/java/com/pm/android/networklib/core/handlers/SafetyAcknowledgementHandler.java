/*
 * Records a safety acknowledgement by posting a body that holds only the auth Context and Token to
 * the match service. The request's own fields are not read. The request is only paired with the
 * reply, or with the ApiError built from a caught exception.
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
import com.pm.data.request.SafetyAcknowledgementRequest;

public class SafetyAcknowledgementHandler extends ApiHandler<SafetyAcknowledgementRequest, TrackingData> {
    private static final String TAG = SafetyAcknowledgementHandler.class.getSimpleName();

    @Override
    public ApiHandler<SafetyAcknowledgementRequest, TrackingData> newInstance() {
        return new SafetyAcknowledgementHandler();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public ApiResponse<TrackingData> execute(AuthContext context, AuthToken token, SafetyAcknowledgementRequest safetyAcknowledgementRequest) {
        TrackingData response;

        JsonObject body = new JsonObject();
        addContext(body, context, token);

        try {
            MatchClient.getInstance();
            // The reply is read as TrackingData rather than as a class specific to this call, and
            // a failed cast is caught like any other failure.
            response = (TrackingData) MatchClient.getMatchService().acknowledgeSafetyInfo(body).execute().body();
        } catch (Exception e) {
            Log.e(TAG, "Unable to acknowledge Safety Info", e);
            return new ApiResponse<>(safetyAcknowledgementRequest, new ApiError(e.getMessage()));
        }

        return new ApiResponse<>(safetyAcknowledgementRequest, response);
    }
}
