/*
 * Fetches the details of one profile through the profile service and wraps them in an ApiResponse.
 * execute places the profile id, detail level and no-track flag in a JSON body, adds the auth
 * context and token through the inherited addContext, and runs the call synchronously. An
 * exception from the call is logged with the profile id and returned as an ApiError tied to the
 * request.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.ProfileRequest;
import com.pm.model.profile.ProfileDetailResponse;

public class ProfileDetailFetcher extends ApiHandler<ProfileRequest, ProfileDetailResponse> {

    private static final String TAG = ProfileDetailFetcher.class.getSimpleName();

    @Override
    public ApiHandler<ProfileRequest, ProfileDetailResponse> newInstance() {
        return new ProfileDetailFetcher();
    }

    @Override
    public ApiResponse<ProfileDetailResponse> execute(AuthContext authContext, AuthToken authToken, ProfileRequest request) {
        JsonObject params = new JsonObject();
        params.addProperty("EncodedMemberId", request.getProfileId());
        // These toString calls run outside the try, so a null detail level or no-track value
        // throws from execute instead of becoming an ApiError. Both values are sent as strings.
        params.addProperty("DetailLevel", request.getDetailLevel().toString());
        params.addProperty("NoTrack", request.getNoTrack().toString());
        addContext(params, authContext, authToken);

        ProfileDetailResponse response;
        try {
            response = MatchClient.getInstance().getProfileService().getProfileDetail(params).execute().body();
        } catch (Exception e) {
            // The profile id goes into the log so that a failed lookup can be traced to its
            // member. The response itself carries only the exception message.
            Log.e(TAG, "Unable to retrieve profile for id: " + request.getProfileId(), e);
            return new ApiResponse<>(request, new ApiError(e.getMessage()));
        }

        return new ApiResponse<>(request, response);
    }
}
