/*
 * Applies edits to one photo, picked by media id: changing the caption, deleting it, or making it
 * the primary photo. execute rejects a null request or a zero id before any network work. It then
 * builds a body holding only the flags that are set, adds the context and calls the profile
 * service.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.EditPhotoRequest;
import com.pm.model.profile.EditPhotoResponse;

import retrofit2.Call;
import retrofit2.Response;

public class EditPhotoHandler extends ApiHandler<EditPhotoRequest, EditPhotoResponse> {

    private static final String TAG = EditPhotoHandler.class.getSimpleName();

    @Override
    public ApiHandler<EditPhotoRequest, EditPhotoResponse> newInstance() {
        return new EditPhotoHandler();
    }

    @Override
    public ApiResponse<EditPhotoResponse> execute(AuthContext authContext, AuthToken authToken, EditPhotoRequest apiRequest) {

        EditPhotoResponse response;
        JsonObject jsonBody = new JsonObject();
        ApiError requestError;

        // Zero counts as no id, so a request with MediaId 0 returns this error without calling the
        // service. The null test comes first, so getMediaId never runs on a null request.
        if (apiRequest == null || apiRequest.getMediaId() == 0) {
            requestError = new ApiError("Invalid request or Media Id");
            return new ApiResponse<>(apiRequest, requestError);
        }

        jsonBody.addProperty("MediaId", apiRequest.getMediaId());

        // Each flag is written only when it is true, so an unchanged caption sends neither
        // CaptionChanged nor Caption. Several flags can be sent in the same request.
        if (apiRequest.isCaptionChanged()) {
            jsonBody.addProperty("CaptionChanged", true);
            jsonBody.addProperty("Caption", apiRequest.getCaption());
        }

        if (apiRequest.isDeletePhoto()) {
            jsonBody.addProperty("DeletePhoto", true);
        }

        if (apiRequest.isMakePrimaryPhoto()) {
            jsonBody.addProperty("MakePrimaryPhoto", true);
        }

        super.addContext(jsonBody, authContext, authToken);

        try {
            MatchClient.getInstance();
            Call<EditPhotoResponse> call = MatchClient.getProfileService().editPhoto(jsonBody);
            Response<EditPhotoResponse> apiResponse = call.execute();
            // The status is not checked, so a non-2xx reply returns success with a null
            // EditPhotoResponse.
            response = apiResponse.body();
        } catch (Exception e) {
            Log.e(TAG, "Unable to update media id " + apiRequest.getMediaId(), e);
            requestError = new ApiError(e.getMessage());
            return new ApiResponse<>(apiRequest, requestError);
        }

        return new ApiResponse<>(apiRequest, response);
    }
}
