/*
 * Adds a member to favorites or removes one, through the messaging service. The body nests the
 * member's encoded id and site id under Member and then gets the context fields. The request's
 * isAddFavorite flag picks which call receives it, and an exception from either call is returned
 * as an ApiError carrying its message.
 */
package com.pm.android.networklib.core.handlers;

import retrofit2.Call;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.ManageFavoriteRequest;
import com.pm.model.interaction.ManageFavoriteResponse;

public class ManageFavoriteHandler extends ApiHandler<ManageFavoriteRequest, ManageFavoriteResponse> {
    private static final String TAG = ManageFavoriteHandler.class.getSimpleName();

    @Override
    public ApiHandler<ManageFavoriteRequest, ManageFavoriteResponse> newInstance() {
        return new ManageFavoriteHandler();
    }

    @Override
    public ApiResponse<ManageFavoriteResponse> execute(AuthContext authContext, AuthToken authToken, ManageFavoriteRequest request) {
        ManageFavoriteResponse response;

        JsonObject jsonObject = new JsonObject();
        JsonObject member = new JsonObject();
        member.addProperty("EncodedMemberId", request.getEncodedMemberId());
        member.addProperty("SiteId", request.getSiteId());
        jsonObject.add("Member", member);

        addContext(jsonObject, authContext, authToken);
        try {
            Call<ManageFavoriteResponse> apiCall = null;

            // Both calls take the identical body, so only this flag decides whether the member is
            // added or removed.
            if (request.isAddFavorite()) {
                apiCall = MatchClient.getInstance().getMessagingService().addFavorite(jsonObject);
            } else {
                apiCall = MatchClient.getInstance().getMessagingService().removeFavorite(jsonObject);
            }

            // A non-2xx reply gives a null body here, and that null is wrapped as the result
            // rather than as an error.
            response = apiCall.execute().body();
        } catch (Exception ex) {
            Log.e(TAG, "Unable to toggle member favorite status", ex);
            return new ApiResponse<ManageFavoriteResponse>(request, new ApiError(ex.getMessage()));
        }

        return new ApiResponse<ManageFavoriteResponse>(request, response);
    }
}
