/*
 * Fetches the current member's matches of the day from the image service in one synchronous call
 * and wraps them in an ApiResponse. The body holds only auth context and the requested
 * TodaysMatchVersion. Only a thrown exception becomes an ApiError.
 */
package com.pm.android.networklib.core.handlers;

import retrofit2.Call;
import retrofit2.Response;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.TodaysMatchesRequest;
import com.pm.model.match.TodaysMatchesResponse;

public class TodaysMatchesHandler extends ApiHandler<TodaysMatchesRequest, TodaysMatchesResponse> {

    private static final String TAG = TodaysMatchesHandler.class.getSimpleName();

    @Override
    public ApiHandler<TodaysMatchesRequest, TodaysMatchesResponse> newInstance() {
        return new TodaysMatchesHandler();
    }

    @Override
    public ApiResponse<TodaysMatchesResponse> execute(AuthContext authContext, AuthToken authToken, TodaysMatchesRequest request) {

        JsonObject todaysMatchParams = new JsonObject();
        // Context goes in before TodaysMatchVersion.
        addContext(todaysMatchParams, authContext, authToken);
        todaysMatchParams.addProperty("TodaysMatchVersion", request.getTodaysMatchVersion());

        TodaysMatchesResponse todaysMatchesResponse = null;
        String errorString = null;
        try {
            Call<TodaysMatchesResponse> apiCall =
                    MatchClient.getInstance().getImageService().getTodaysMatches(todaysMatchParams);

            Response<TodaysMatchesResponse> httpResponse = apiCall.execute();
            // There is no status check, so a non-2xx reply yields a null body and is returned as
            // success with a null payload.
            todaysMatchesResponse = httpResponse.body();
        } catch (Exception e) {
            Log.e(TAG, "Unable to retrieve Todays Matches", e);
            // The exception's own message is discarded in favour of a fixed string, so callers
            // always see the same text for any failure.
            errorString = "Error loading new members.";
        }
        if (errorString == null) {
            return new ApiResponse<>(request, todaysMatchesResponse);
        } else {
            return new ApiResponse<>(request, new ApiError(errorString));
        }
    }
}
