/*
 * Sends a text message to one member and returns the server's reply or an error as an ApiResponse.
 * execute builds the body with buildMessageParams and chooses the sendMessage endpoint only for
 * the Message communication type. It adds auth context to that same JsonObject and executes the
 * call synchronously. Transport exceptions pass their message to the ApiError, while non-2xx
 * replies and unsupported types share one fixed message.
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
import com.pm.data.request.SendMessageRequest;
import com.pm.model.communication.SendCommunicationResponse;

public class SendMessageHandler extends ApiHandler<SendMessageRequest, SendCommunicationResponse> {

    private static final String TAG = SendMessageHandler.class.getSimpleName();

    @Override
    public ApiHandler<SendMessageRequest, SendCommunicationResponse> newInstance() {
        return new SendMessageHandler();
    }

    @Override
    public ApiResponse<SendCommunicationResponse> execute(AuthContext authContext, AuthToken authToken, SendMessageRequest request) {
        Call<SendCommunicationResponse> apiCall = null;
        SendCommunicationResponse sendCommunicationResponse = null;
        String errorMessage = null;
        JsonObject messageParams = buildMessageParams(request);

        // A communication type other than Message leaves apiCall null, so the request is skipped
        // and the fixed error is returned.
        switch (request.getCommunicationType()) {
            case Message:
                apiCall = MatchClient.getInstance().getMatchService().sendMessage(messageParams);
                break;
        }

        if (apiCall != null) {
            // Context is added to the body object after it was passed to sendMessage and before
            // execute() runs the call.
            addContext(messageParams, authContext, authToken);

            try {
                Response<SendCommunicationResponse> httpResponse = apiCall.execute();
                if (httpResponse.isSuccessful()) {
                    // A 2xx reply with a null body still counts as success, with a null payload.
                    sendCommunicationResponse = httpResponse.body();
                } else {
                    errorMessage = "Unable to send message, please try again.";
                }
            } catch (Exception e) {
                Log.e(TAG, "Unable to send message", e);
                // If the exception has no message, errorMessage stays null and the result is a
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

    private JsonObject buildMessageParams(SendMessageRequest request) {
        JsonObject sendMessageParams = new JsonObject();

        sendMessageParams.addProperty("CommunicationType", request.getCommunicationType().getValue());
        // Text is written even when null; Gson stores it as JSON null rather than omitting it.
        sendMessageParams.addProperty("Text", request.getText());

        // A null or 0 reply id means the message starts a new thread, so ReplyToMessageId is left
        // out.
        if (request.getReplyToId() != null && request.getReplyToId() != 0) {
            sendMessageParams.addProperty("ReplyToMessageId", request.getReplyToId());
        }

        // DraftId follows the same rule: null or 0 omits DraftMessageId, so only a real draft id
        // is sent.
        if (request.getDraftId() != null && request.getDraftId() != 0) {
            sendMessageParams.addProperty("DraftMessageId", request.getDraftId());
        }

        // Subject is always written, as JSON null if the request has none.
        sendMessageParams.addProperty("Subject", request.getSubject());

        JsonObject recipient = new JsonObject();
        recipient.addProperty("EncodedMemberId", request.getRecipient().getEncodedMemberId());

        // SiteId is included only when non-zero.
        if (request.getRecipient().getSiteId() != 0) {
            recipient.addProperty("SiteId", request.getRecipient().getSiteId());
        }

        sendMessageParams.add("Recipient", recipient);
        return sendMessageParams;
    }
}
