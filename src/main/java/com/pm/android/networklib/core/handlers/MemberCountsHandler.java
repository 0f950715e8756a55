/*
 * Fetches member counts from the profile service using a body that holds only the context fields.
 * It returns the body as the result, or the exception's message as an ApiError if the call throws.
 * A shared instance is registered with HandlerRegistry for MemberCountsRequest.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.HandlerRegistry;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.MemberCountsRequest;
import com.pm.model.member.MemberCountsResponse;

public class MemberCountsHandler extends ApiHandler<MemberCountsRequest, MemberCountsResponse> {
    private static final String TAG = MemberCountsHandler.class.getSimpleName();

    static {
        // Runs once, when this class is first initialized, so the registration appears only after
        // the class has been loaded.
        HandlerRegistry.getInstance().putHandler(MemberCountsRequest.class, new MemberCountsHandler());
    }

    @Override
    public ApiHandler<MemberCountsRequest, MemberCountsResponse> newInstance() {
        return new MemberCountsHandler();
    }

    @Override
    public ApiResponse<MemberCountsResponse> execute(AuthContext authContext, AuthToken authToken, MemberCountsRequest request) {
        MemberCountsResponse response;

        JsonObject jsonObject = new JsonObject();
        addContext(jsonObject, authContext, authToken);

        try {
            // body() is null for a non-2xx reply, and that null is wrapped as the result, not as
            // an error.
            response = MatchClient.getInstance()
                    .getProfileService()
                    .getMemberCounts(jsonObject)
                    .execute()
                    .body();

        } catch (Exception ex) {
            Log.e(TAG, "Unable to retrieve MemberCounts", ex);
            return new ApiResponse<MemberCountsResponse>(request, new ApiError(ex.getMessage()));
        }

        return new ApiResponse<MemberCountsResponse>(request, response);
    }
}
