/*
 * Uploads raw image bytes to a media server URL given by the request, as one multipart file part.
 * It reads the plain-text reply in full and lowercases it, then pulls out either an error code or
 * a media id with regexes. An error code becomes an ApiError, and a media id becomes an
 * UploadToMediaServerResponse. A static initializer registers an instance in HandlerRegistry for
 * UploadToMediaServerRequest when the class is initialized.
 */
package com.pm.android.networklib.core.handlers;

import retrofit2.Call;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.HandlerRegistry;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.UploadToMediaServerRequest;
import com.pm.model.profile.UploadToMediaServerResponse;

import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class UploadToMediaServerHandler extends
        ApiHandler<UploadToMediaServerRequest, UploadToMediaServerResponse> {

    @Override
    public ApiHandler<UploadToMediaServerRequest, UploadToMediaServerResponse> newInstance() {
        return new UploadToMediaServerHandler();
    }

    @Override
    public ApiResponse<UploadToMediaServerResponse> execute(AuthContext authContext,
                                                            AuthToken authToken,
                                                            UploadToMediaServerRequest request) {

        UploadToMediaServerResponse uploadToMediaServerResponse = null;

        String uploadURL = request.getUploadURL();

        // The image bytes go in a form field named uploadFile with the fixed filename
        // mobileupload.jpg, whatever the real source file was.
        MultipartBody.Part filePart =
                MultipartBody.Part.createFormData("uploadFile", "mobileupload.jpg",
                        RequestBody.create(MediaType.parse("multipart/form-data"), request.getData()));

        JsonObject params = new JsonObject();
        addContext(params, authContext, authToken);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), params.toString());

        String errorString = null;

        try {
            Call<ResponseBody> apiCall = MatchClient.getInstance().getProfileService().uploadPhoto(uploadURL, filePart);
            // If body() is null, as Retrofit returns for non-2xx replies, charStream() throws
            // inside the try and the catch below handles it.
            ResponseBody responseBody = apiCall.execute().body();
            Reader reader = responseBody.charStream();
            String uploadResponse = "";
            int input = -100;
            // Reads one char at a time until read() returns -1, building the whole reply as a
            // String before any parsing.
            while ((input = reader.read()) != -1) {
                uploadResponse += (char) input;
            }
            reader.close();
            // The media server answers in plain text; pull the error code or the media id out of it
            uploadResponse = uploadResponse.toLowerCase();
            // A reply without "status:", or with a status that is neither error nor success,
            // leaves both result and error null, so a success with a null payload is returned.
            if (uploadResponse.contains("status:")) {
                if (uploadResponse.contains("status: error")) {
                    // The lookbehind captures everything after errorcode= up to the next single
                    // quote. For example, "status: error errorcode=42'" gives "42"; with several
                    // matches, the last one is kept.
                    Matcher regexMatcher = Pattern.compile("(?<=errorcode=)[^']*").matcher(uploadResponse);
                    while (regexMatcher.find()) {
                        errorString = regexMatcher.group(0);
                    }
                } else if (uploadResponse.contains("status: success")) {
                    // Same pattern for the media id. For example, "status: success mediaid=123'"
                    // gives "123". Each match builds a fresh response, so the last match wins.
                    Matcher regexMatcher = Pattern.compile("(?<=mediaid=)[^']*").matcher(uploadResponse);
                    while (regexMatcher.find()) {
                        String mediaId = regexMatcher.group(0);
                        uploadToMediaServerResponse = new UploadToMediaServerResponse();
                        uploadToMediaServerResponse.setMediaId(mediaId);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("UploadToMediaServer", "Unable to report concern", e);
            // A null exception message leaves errorString null, so the method reports success with
            // whatever payload was set.
            errorString = e.getMessage();
        }
        if (errorString != null) {
            return new ApiResponse<>(request, new ApiError(errorString));
        } else {
            return new ApiResponse<>(request, uploadToMediaServerResponse);
        }
    }

    static {
        // Runs only when this class is initialized; it puts one shared handler instance into
        // HandlerRegistry for this request type.
        HandlerRegistry.getInstance().putHandler(UploadToMediaServerRequest.class, new UploadToMediaServerHandler());
    }
}
