/*
 * Records the member's action on one match of the day by posting the target's encoded id and the
 * action's wire value to the image service. The call runs synchronously. Only an exception
 * produces an ApiError, always with one fixed message.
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
import com.pm.data.request.UpdateTodaysMatchesRequest;
import com.pm.model.match.UpdateTodaysMatchesResponse;

public class UpdateTodaysMatchesHandler extends ApiHandler<UpdateTodaysMatchesRequest, UpdateTodaysMatchesResponse> {

    /**
     * TAG is taken from the request class name, so log lines from this handler are tagged
     * UpdateTodaysMatchesRequest.
     */
    private static final String TAG = UpdateTodaysMatchesRequest.class.getSimpleName();

    @Override
    public ApiHandler<UpdateTodaysMatchesRequest, UpdateTodaysMatchesResponse> newInstance() {
        return new UpdateTodaysMatchesHandler();
    }

    @Override
    public ApiResponse<UpdateTodaysMatchesResponse> execute(AuthContext authContext, AuthToken authToken, UpdateTodaysMatchesRequest request) {

        JsonObject updateTodaysMatchesParams = new JsonObject();
        updateTodaysMatchesParams.addProperty("EncodedMemberId", request.getEncodedMemberId());
        // getValue() gives the MatchAction's wire value; a null MatchAction throws here, before
        // the try.
        updateTodaysMatchesParams.addProperty("MatchAction", request.getMatchAction().getValue());
        // Context is added after the two fields.
        addContext(updateTodaysMatchesParams, authContext, authToken);

        UpdateTodaysMatchesResponse updateTodaysMatchesResponse = null;
        String errorString = null;
        try {
            Call<UpdateTodaysMatchesResponse> apiCall =
                    MatchClient.getInstance().getImageService().updateTodaysMatches(updateTodaysMatchesParams);

            Response<UpdateTodaysMatchesResponse> httpResponse = apiCall.execute();
            // A non-2xx reply leaves body() null, which is returned as a success with a null
            // payload.
            updateTodaysMatchesResponse = httpResponse.body();
        } catch (Exception e) {
            Log.e(TAG, "Unable to retrieve Todays Matches", e);
            // Any exception maps to this fixed message; its own text goes only to the log.
            errorString = "Unable to send message, please try again.";
        }
        if (errorString == null) {
            return new ApiResponse<>(request, updateTodaysMatchesResponse);
        } else {
            return new ApiResponse<>(request, new ApiError(errorString));
        }
    }
}
