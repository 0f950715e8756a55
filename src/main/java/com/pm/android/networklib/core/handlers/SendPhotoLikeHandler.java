/*
 * Sends a like on a member's photo and returns the result or an error as an ApiResponse. execute
 * builds a body holding the communication type, media id and recipient, and calls sendPhotoLike
 * only for the PhotoLike type. It adds auth context to that same JsonObject and executes
 * synchronously. A non-2xx status is logged, while the caller receives a fixed message.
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
import com.pm.data.request.SendPhotoLikeRequest;
import com.pm.model.communication.SendCommunicationResponse;

public class SendPhotoLikeHandler extends ApiHandler<SendPhotoLikeRequest, SendCommunicationResponse> {

    private static final String TAG = SendPhotoLikeHandler.class.getSimpleName();

    @Override
    public ApiHandler<SendPhotoLikeRequest, SendCommunicationResponse> newInstance() {
        return new SendPhotoLikeHandler();
    }

    @Override
    public ApiResponse<SendCommunicationResponse> execute(AuthContext authContext, AuthToken authToken, SendPhotoLikeRequest request) {
        Call<SendCommunicationResponse> apiCall = null;
        SendCommunicationResponse sendCommunicationResponse = null;
        String errorMessage = null;
        JsonObject photoLikeParams = buildPhotoLikeParams(request);

        // Any type other than PhotoLike leaves apiCall null, so no request is made and the fixed
        // error is returned.
        switch (request.getCommunicationType()) {
            case PhotoLike:
                apiCall = MatchClient.getInstance().getMatchService().sendPhotoLike(photoLikeParams);
                break;
        }

        if (apiCall != null) {
            // Context is added to the body after sendPhotoLike received it and before the call is
            // executed.
            addContext(photoLikeParams, authContext, authToken);

            try {
                Response<SendCommunicationResponse> httpResponse = apiCall.execute();
                if (httpResponse.isSuccessful()) {
                    sendCommunicationResponse = httpResponse.body();
                } else {
                    // The status code is kept only in the log; the returned ApiError holds the
                    // generic text.
                    Log.e(TAG, "Unable to send message, HTTP " + httpResponse.code());
                    errorMessage = "Unable to send message, please try again.";
                }
            } catch (Exception e) {
                Log.e(TAG, "Unable to send message", e);
                // If getMessage() returns null, no ApiError is built and a success with a null
                // payload is returned.
                errorMessage = e.getMessage();
            }
        } else {
            errorMessage = "Unable to send message, please try again.";
        }

        if (errorMessage == null) {
            return new ApiResponse<>(request, sendCommunicationResponse);
        } else {
            return new ApiResponse<>(request, new ApiError(errorMessage));
        }
    }

    private JsonObject buildPhotoLikeParams(SendPhotoLikeRequest request) {
        JsonObject sendSendPhotoLikeParams = new JsonObject();

        sendSendPhotoLikeParams.addProperty("CommunicationType", request.getCommunicationType().getValue());
        // MediaId is always written, with no null or zero check.
        sendSendPhotoLikeParams.addProperty("MediaId", request.getMediaId());

        JsonObject recipient = new JsonObject();
        recipient.addProperty("EncodedMemberId", request.getRecipient().getEncodedMemberId());

        // SiteId is omitted when it is 0.
        if (request.getRecipient().getSiteId() != 0) {
            recipient.addProperty("SiteId", request.getRecipient().getSiteId());
        }

        sendSendPhotoLikeParams.add("Recipient", recipient);
        return sendSendPhotoLikeParams;
    }

}
