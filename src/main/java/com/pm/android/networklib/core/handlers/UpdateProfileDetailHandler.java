/*
 * Pushes profile detail changes to the profile service. The whole request object is serialised
 * with Gson, auth context is merged into the resulting JsonObject, and the call is run
 * synchronously. The reply body comes back as the payload, while an exception returns at once as
 * an ApiError.
 */
package com.pm.android.networklib.core.handlers;

import retrofit2.Call;
import retrofit2.Response;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.UpdateProfileDetailRequest;
import com.pm.model.profile.UpdateProfileDetailResponse;

public class UpdateProfileDetailHandler extends ApiHandler<UpdateProfileDetailRequest, UpdateProfileDetailResponse> {

    private static final String TAG = UpdateProfileDetailHandler.class.getSimpleName();

    @Override
    public ApiHandler<UpdateProfileDetailRequest, UpdateProfileDetailResponse> newInstance() {
        return new UpdateProfileDetailHandler();
    }

    @Override
    public ApiResponse<UpdateProfileDetailResponse> execute(AuthContext authContext, AuthToken authToken, UpdateProfileDetailRequest request) {
        JsonObject updateProfileParams = null;
        UpdateProfileDetailResponse updateProfileDetailResponse = null;
        JsonParser parser = new JsonParser();
        Gson gson = new Gson();
        // Gson default settings write every non-transient field under its Java field name and skip
        // null fields. Adding or renaming a field in UpdateProfileDetailRequest therefore changes
        // the body that is sent.
        String json = gson.toJson(request);
        updateProfileParams = parser.parse(json).getAsJsonObject();
        // Context is merged after serialisation, so it sits alongside the request's own fields in
        // the same object.
        addContext(updateProfileParams, authContext, authToken);
        try {
            Call<UpdateProfileDetailResponse> apiCall =
                    MatchClient.getInstance().getProfileService().updateProfileDetail(updateProfileParams);
            Response<UpdateProfileDetailResponse> httpResponse = apiCall.execute();
            // There is no isSuccessful check; a non-2xx reply gives a null body, returned below as
            // a success payload.
            updateProfileDetailResponse = httpResponse.body();
        } catch (Exception e) {
            Log.e(TAG, "Unable to update profile", e);
            // Returns early with the exception's message; if that message is null, the ApiError
            // carries null.
            return new ApiResponse<>(request, new ApiError(e.getMessage()));
        }
        return new ApiResponse<>(request, updateProfileDetailResponse);
    }
}
