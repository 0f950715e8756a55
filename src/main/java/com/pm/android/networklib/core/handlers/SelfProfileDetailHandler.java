/*
 * Requests the self profile detail from the profile service at the detail level the request names.
 * The body holds DetailLevel plus Context and Token. Exceptions during the call or the cast come
 * back as an ApiResponse with an ApiError. Initializing the class also registers a prototype in
 * HandlerRegistry through its static block.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.HandlerRegistry;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.profile.SelfProfileDetailResponse;

public class SelfProfileDetailHandler extends ApiHandler<SelfProfileDetailRequest, SelfProfileDetailResponse> {
    private static final String TAG = SelfProfileDetailHandler.class.getSimpleName();

    static {
        // Runs once, when the class is initialized, and puts a prototype under
        // SelfProfileDetailRequest. A later put for that key, such as the one in registerHandlers,
        // replaces it.
        HandlerRegistry.getInstance().putHandler(SelfProfileDetailRequest.class, new SelfProfileDetailHandler());
    }

    @Override
    public ApiHandler<SelfProfileDetailRequest, SelfProfileDetailResponse> newInstance() {
        return new SelfProfileDetailHandler();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public ApiResponse<SelfProfileDetailResponse> execute(AuthContext context, AuthToken token, SelfProfileDetailRequest selfProfileDetailRequest) {
        SelfProfileDetailResponse response;

        JsonObject body = new JsonObject();
        // getDetailLevel must be non-null, because a null throws before the try and so escapes
        // execute.
        body.addProperty("DetailLevel", selfProfileDetailRequest.getDetailLevel().getValue());
        addContext(body, context, token);

        try {
            MatchClient.getInstance();
            response = (SelfProfileDetailResponse) MatchClient.getProfileService().getSelfProfileDetail(body).execute().body();
        } catch (Exception e) {
            Log.e(TAG, "Unable to retrieve Self Profile", e);
            return new ApiResponse<>(selfProfileDetailRequest, new ApiError(e.getMessage()));
        }

        return new ApiResponse<>(selfProfileDetailRequest, response);
    }
}
