/*
 * Sends an A/B test lookup to the session service and wraps the result in an ApiResponse. The body
 * is the request itself converted to JSON with Gson, plus the Context and Token members that
 * addContext adds. Any exception raised while calling the service or casting the reply becomes an
 * ApiResponse holding an ApiError with the exception's message.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.AbTestRequest;
import com.pm.model.test.AbTestResponse;

public class AbTestHandler extends ApiHandler<AbTestRequest, AbTestResponse> {
    private static final String TAG = AbTestHandler.class.getSimpleName();

    @Override
    public ApiHandler<AbTestRequest, AbTestResponse> newInstance() {
        return new AbTestHandler();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public ApiResponse<AbTestResponse> execute(AuthContext context, AuthToken token, AbTestRequest abTestRequest) {
        AbTestResponse abTestResponse;
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        // Gson leaves out null fields by default, so unset request fields are missing from the
        // body. getAsJsonObject requires the request to serialize to a JSON object.
        JsonElement obj = parser.parse(gson.toJson(abTestRequest)).getAsJsonObject();
        JsonObject body = (JsonObject)obj;
        addContext(body, context, token);

        try {
            MatchClient.getInstance();
            abTestResponse = (AbTestResponse) MatchClient.getSessionService().getAbTests(body).execute().body();
        } catch (Exception e) {
            Log.e(TAG, "Unable to retrieve AB Tests", e);
            return new ApiResponse<>(abTestRequest, new ApiError(e.getMessage()));
        }

        return new ApiResponse<>(abTestRequest, abTestResponse);

    }
}
