/*
 * Sends a comment on one of a member's photos and wraps the server's reply or an error in an
 * ApiResponse. execute builds the body with the comment text and media id, and calls
 * sendPhotoComment only for the PhotoComment communication type. It adds auth context to that same
 * JsonObject and runs the call synchronously. On a non-2xx reply the status code is logged, but
 * the caller gets a fixed message.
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
import com.pm.data.request.SendPhotoCommentRequest;
import com.pm.model.communication.SendCommunicationResponse;

public class SendPhotoCommentHandler extends ApiHandler<SendPhotoCommentRequest, SendCommunicationResponse> {

    private static final String TAG = SendPhotoCommentHandler.class.getSimpleName();

    @Override
    public ApiHandler<SendPhotoCommentRequest, SendCommunicationResponse> newInstance() {
        return new SendPhotoCommentHandler();
    }

    @Override
    public ApiResponse<SendCommunicationResponse> execute(AuthContext authContext, AuthToken authToken, SendPhotoCommentRequest request) {
        Call<SendCommunicationResponse> apiCall = null;
        SendCommunicationResponse sendCommunicationResponse = null;
        String errorMessage = null;
        // The local is named messageParams but holds the photo-comment body built just above.
        JsonObject messageParams = buildPhotoCommentParams(request);

        // Any type other than PhotoComment leaves apiCall null, which skips the network call and
        // yields the fixed error.
        switch (request.getCommunicationType()) {
            case PhotoComment:
                apiCall = MatchClient.getInstance().getMatchService().sendPhotoComment(messageParams);
                break;
        }

        if (apiCall != null) {
            // Context is added after sendPhotoComment received the object and before execute()
            // sends it.
            addContext(messageParams, authContext, authToken);

            try {
                Response<SendCommunicationResponse> httpResponse = apiCall.execute();
                if (httpResponse.isSuccessful()) {
                    sendCommunicationResponse = httpResponse.body();
                } else {
                    // The HTTP status goes only to the log; the ApiError message below does not
                    // include it.
                    Log.e(TAG, "Unable to send message, HTTP " + httpResponse.code());
                    errorMessage = "Unable to send message, please try again.";
                }
            } catch (Exception e) {
                Log.e(TAG, "Unable to send message", e);
                // A null exception message leaves errorMessage null, turning the failure into a
                // success with a null payload.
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

    private JsonObject buildPhotoCommentParams(SendPhotoCommentRequest request) {
        JsonObject sendPhotoCommentParams = new JsonObject();

        sendPhotoCommentParams.addProperty("CommunicationType", request.getCommunicationType().getValue());
        // Text and MediaId are written unconditionally; null values become JSON null.
        sendPhotoCommentParams.addProperty("Text", request.getText());
        sendPhotoCommentParams.addProperty("MediaId", request.getMediaId());

        JsonObject recipient = new JsonObject();
        recipient.addProperty("EncodedMemberId", request.getRecipient().getEncodedMemberId());

        // The recipient's SiteId is sent only when it is non-zero.
        if (request.getRecipient().getSiteId() != 0) {
            recipient.addProperty("SiteId", request.getRecipient().getSiteId());
        }

        sendPhotoCommentParams.add("Recipient", recipient);
        return sendPhotoCommentParams;
    }

}
