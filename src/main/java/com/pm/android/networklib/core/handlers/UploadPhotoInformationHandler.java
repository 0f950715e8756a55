/*
 * Sends metadata for an uploaded photo to the profile service. The request is serialised wholesale
 * with Gson, auth context is merged in, and the call runs synchronously. A static initializer
 * registers one instance in HandlerRegistry for UploadPhotoInformationRequest when the class is
 * initialized.
 */
package com.pm.android.networklib.core.handlers;

import retrofit2.Call;
import retrofit2.Response;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pm.android.networklib.core.HandlerRegistry;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.UploadPhotoInformationRequest;
import com.pm.model.profile.UploadPhotoInformationResponse;

public class UploadPhotoInformationHandler extends
        ApiHandler<UploadPhotoInformationRequest, UploadPhotoInformationResponse> {

    private static final String TAG = UploadPhotoInformationHandler.class.getSimpleName();

    @Override
    public ApiHandler<UploadPhotoInformationRequest, UploadPhotoInformationResponse> newInstance() {
        return new UploadPhotoInformationHandler();
    }

    @Override
    public ApiResponse<UploadPhotoInformationResponse> execute(AuthContext authContext, AuthToken authToken, UploadPhotoInformationRequest request) {
        UploadPhotoInformationResponse uploadPhotoInformationResponse = null;
        JsonParser parser = new JsonParser();
        Gson gson = new Gson();
        // Gson writes each non-transient, non-null field of the request under its Java field name,
        // so the request class defines the body's keys.
        String json = gson.toJson(request);
        JsonObject updateProfileParams = parser.parse(json).getAsJsonObject();
        // Context is merged after serialisation into the same object.
        addContext(updateProfileParams, authContext, authToken);

        String errorString = null;
        try {
            Call<UploadPhotoInformationResponse> apiCall =
                    MatchClient.getInstance().getProfileService().uploadPhotoInformation(updateProfileParams);
            Response<UploadPhotoInformationResponse> httpResponse = apiCall.execute();
            // Retrofit sets errorBody only for non-2xx replies, so this check stands in for
            // isSuccessful().
            Object errorBody = httpResponse.errorBody();
            if (errorBody != null) {
                // The ApiError carries errorBody.toString(); the error body's content is not read
                // here.
                errorString = errorBody.toString();
            } else {
                uploadPhotoInformationResponse = httpResponse.body();
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to report concern", e);
            // A null exception message leaves errorString null and returns a success with a null
            // payload.
            errorString = e.getMessage();
        }
        if (errorString != null) {
            return new ApiResponse<>(request, new ApiError(errorString));
        } else {
            return new ApiResponse<>(request, uploadPhotoInformationResponse);
        }
    }

    static {
        // Registration happens only once the JVM initializes this class; until then
        // HandlerRegistry has no entry from here for the request type.
        HandlerRegistry.getInstance().putHandler(UploadPhotoInformationRequest.class, new UploadPhotoInformationHandler());
    }
}
