/*
 * Sends a flirt to one member and wraps the outcome in an ApiResponse. execute builds the JSON
 * body with buildFlirtParams, then picks the flirt endpoint only when the request's communication
 * type is Flirt. It adds auth context to that same JsonObject and runs the Retrofit call
 * synchronously on the calling thread. It returns either the response body or an ApiError holding
 * a message. Optional fields whose value is null or zero are left out of the body.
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
import com.pm.data.request.SendFlirtRequest;
import com.pm.model.communication.SendCommunicationResponse;

public class SendFlirtHandler extends ApiHandler<SendFlirtRequest, SendCommunicationResponse> {

    private static final String TAG = SendFlirtHandler.class.getSimpleName();

    @Override
    public ApiHandler<SendFlirtRequest, SendCommunicationResponse> newInstance() {
        return new SendFlirtHandler();
    }

    @Override
    public ApiResponse<SendCommunicationResponse> execute(AuthContext authContext, AuthToken authToken, SendFlirtRequest request) {
        Call<SendCommunicationResponse> apiCall = null;
        SendCommunicationResponse sendCommunicationResponse = null;
        String errorMessage = null;
        JsonObject flirtParams = buildFlirtParams(request);

        // Any communication type other than Flirt leaves apiCall null, so no request is sent and
        // the generic error below is returned.
        switch (request.getCommunicationType()) {
            case Flirt:
                apiCall = MatchClient.getInstance().getMatchService().sendFlirt(flirtParams);
                break;
        }

        if (apiCall != null) {
            // Context goes into the same JsonObject already handed to sendFlirt, after the Call is
            // created and before execute() runs it.
            addContext(flirtParams, authContext, authToken);

            try {
                Response<SendCommunicationResponse> httpResponse = apiCall.execute();
                // A 2xx reply counts as success even when body() is null, giving a success result
                // with a null payload.
                if (httpResponse.isSuccessful()) {
                    sendCommunicationResponse = httpResponse.body();
                } else {
                    // Non-2xx replies map to a fixed message, so the status code is not passed on.
                    errorMessage = "Unable to send message, please try again.";
                }
            } catch (Exception e) {
                Log.e(TAG, "Unable to send message", e);
                // Exception.getMessage() can be null; then errorMessage stays null and the method
                // returns success with a null payload.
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

    private JsonObject buildFlirtParams(SendFlirtRequest request) {
        JsonObject sendFlirtParams = new JsonObject();
        sendFlirtParams.addProperty("CommunicationType", request.getCommunicationType().getValue());

        if (request.getFeature() != null) {
            sendFlirtParams.addProperty("Feature", request.getFeature().toString());
        }

        // ReplyToId is boxed, so null and 0 both mean "not a reply" and the key is omitted. For
        // example, a replyToId of 0 produces no ReplyToMessageId.
        if (request.getReplyToId() != null && request.getReplyToId() != 0) {
            sendFlirtParams.addProperty("ReplyToMessageId", request.getReplyToId());
        }

        // A flirt id of 0 leaves FlirtId out of the body.
        if (request.getFlirtId() != 0) {
            sendFlirtParams.addProperty("FlirtId", request.getFlirtId());
        }

        JsonObject recipient = new JsonObject();
        // EncodedMemberId is always written; Gson's addProperty stores a null string as JSON null.
        recipient.addProperty("EncodedMemberId", request.getRecipient().getEncodedMemberId());

        // SiteId is sent only when it is non-zero, so 0 leaves the key out.
        if (request.getRecipient().getSiteId() != 0) {
            recipient.addProperty("SiteId", request.getRecipient().getSiteId());
        }

        sendFlirtParams.add("Recipient", recipient);
        return sendFlirtParams;
    }
}
