/*
 * Sends a block request for one member profile and wraps the service's reply. execute nests the
 * profile's encoded id and site id under MemberProfile, adds the shared context through
 * addContext, and calls the profile service synchronously. An exception yields an ApiError that
 * carries its message.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.BlockMemberRequest;
import com.pm.model.profile.BlockMemberResponse;

import retrofit2.Response;

public class BlockMemberHandler extends ApiHandler<BlockMemberRequest, BlockMemberResponse> {

    private static final String TAG = BlockMemberHandler.class.getSimpleName();

    @Override
    public ApiHandler<BlockMemberRequest, BlockMemberResponse> newInstance() {
        return new BlockMemberHandler();
    }

    @Override
    public ApiResponse<BlockMemberResponse> execute(AuthContext authContext, AuthToken authToken, BlockMemberRequest apiRequest) {

        BlockMemberResponse response = null;

        JsonObject jsonBody = new JsonObject();
        JsonObject memberId = new JsonObject();
        // The profile lookup runs before the try, so a request without a member profile throws to
        // the caller instead of becoming an ApiError.
        memberId.addProperty("EncodedMemberId", apiRequest.getMemberProfile().getEncodedMemberId());
        memberId.addProperty("SiteId", apiRequest.getMemberProfile().getSiteId());
        jsonBody.add("MemberProfile", memberId);
        super.addContext(jsonBody, authContext, authToken);

        try {
            MatchClient.getInstance();
            Response<BlockMemberResponse> apiResponse = MatchClient.getProfileService().blockMember(jsonBody).execute();
            // The body is taken without checking the status code. A non-2xx reply, whose body
            // Retrofit leaves null, still returns a success-shaped response with a null payload.
            response = apiResponse.body();
        } catch (Exception e) {
            Log.e(TAG, "Unable to block member", e);
            ApiError hhApiError = new ApiError(e.getMessage());
            return new ApiResponse<>(apiRequest, hhApiError);
        }

        return new ApiResponse<>(apiRequest, response);
    }
}
