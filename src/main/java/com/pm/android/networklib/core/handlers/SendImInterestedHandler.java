/*
 * Sends a yes-to-I'm-interested reply to a member and wraps the result or an error in an
 * ApiResponse. execute builds the body, calls sendImInterested only for the YesToImInterested
 * communication type, adds auth context and runs the call synchronously. Unlike the other send
 * handlers, a non-2xx reply's error carries the HTTP status code and reason phrase. The
 * recipient's SiteId is sent even when it is 0.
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
import com.pm.data.request.SendCommunicationRequest;
import com.pm.data.request.SendImInterestedRequest;
import com.pm.model.communication.SendCommunicationResponse;

public class SendImInterestedHandler extends ApiHandler<SendImInterestedRequest, SendCommunicationResponse> {

    private static final String TAG = SendImInterestedHandler.class.getSimpleName();

    @Override
    public ApiHandler<SendImInterestedRequest, SendCommunicationResponse> newInstance() {
        return new SendImInterestedHandler();
    }

    @Override
    public ApiResponse<SendCommunicationResponse> execute(AuthContext authContext, AuthToken authToken, SendImInterestedRequest request) {
        Call<SendCommunicationResponse> apiCall = null;
        SendCommunicationResponse sendCommunicationResponse = null;
        String errorMessage = null;
        JsonObject imInterestedParams = buildImInterestedParams(request);

        // Any other communication type leaves apiCall null, so nothing is sent and a fixed error
        // message is returned.
        switch (request.getCommunicationType()) {
            case YesToImInterested:
                apiCall = MatchClient.getInstance().getMatchService().sendImInterested(imInterestedParams);
                break;
        }

        if (apiCall != null) {
            // Context is added to the JsonObject already given to sendImInterested, before
            // execute() runs the call.
            addContext(imInterestedParams, authContext, authToken);

            try {
                Response<SendCommunicationResponse> httpResponse = apiCall.execute();
                if (httpResponse.isSuccessful()) {
                    sendCommunicationResponse = httpResponse.body();
                } else {
                    // Builds the error from the status line. For example, a 500 reply with reason
                    // "Internal Server Error" gives "500 Internal Server Error".
                    errorMessage = httpResponse.code() + " " + httpResponse.message();
                }
            } catch (Exception e) {
                Log.e(TAG, "Unable to retrieve Self Profile", e);
                // A null exception message leaves errorMessage null, so the method reports success
                // with a null payload.
                errorMessage = e.getMessage();
            }
        } else {
            errorMessage = "Unable to send flirt, please try again.";
        }

        if (errorMessage == null) {
            return new ApiResponse<>(request, sendCommunicationResponse);
        } else {
            return new ApiResponse<>(request, new ApiError(errorMessage));
        }
    }

    /**
     * Takes the base SendCommunicationRequest type because it reads only the communication type
     * and the recipient.
     */
    private JsonObject buildImInterestedParams(SendCommunicationRequest request) {
        JsonObject sendImInterestedParams = new JsonObject();

        sendImInterestedParams.addProperty("CommunicationType", request.getCommunicationType().getValue());

        JsonObject recipient = new JsonObject();
        recipient.addProperty("EncodedMemberId", request.getRecipient().getEncodedMemberId());
        // SiteId is written unconditionally, so a SiteId of 0 is sent as 0 instead of being left
        // out.
        recipient.addProperty("SiteId", request.getRecipient().getSiteId());

        sendImInterestedParams.add("Recipient", recipient);
        return sendImInterestedParams;
    }

}
