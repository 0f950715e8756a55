/*
 * Fetches safety information from the match service with a body that carries only the auth Context
 * and Token. The request object adds no fields and is used only to pair with the result. That
 * result is either the cast reply body or an ApiError holding the message of any exception raised
 * during the call.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.SafetyInfoRequest;
import com.pm.model.SafetyInfoResponse;

public class SafetyInfoHandler extends ApiHandler<SafetyInfoRequest, SafetyInfoResponse> {
    private static final String TAG = SafetyInfoHandler.class.getSimpleName();

    @Override
    public ApiHandler<SafetyInfoRequest, SafetyInfoResponse> newInstance() {
        return new SafetyInfoHandler();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public ApiResponse<SafetyInfoResponse> execute(AuthContext context, AuthToken token, SafetyInfoRequest safetyInfoRequest) {
        SafetyInfoResponse response;

        JsonObject body = new JsonObject();
        // Because addContext runs before the try, a failure while building the context escapes
        // execute instead of returning an ApiError.
        addContext(body, context, token);

        try {
            MatchClient.getInstance();
            response = (SafetyInfoResponse) MatchClient.getMatchService().getSafetyInfo(body).execute().body();
        } catch (Exception e) {
            Log.e(TAG, "Unable to retrieve Safety Info", e);
            return new ApiResponse<>(safetyInfoRequest, new ApiError(e.getMessage()));
        }

        return new ApiResponse<>(safetyInfoRequest, response);
    }
}
