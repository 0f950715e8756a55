/*
 * Fetches the message history with one member, identified by encoded member id, from the messaging
 * service. The body carries that id plus the context fields. The returned body is wrapped as the
 * result, and a thrown exception is logged and turned into an ApiError with its message.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.MessageHistoryRequest;
import com.pm.model.interaction.MessageHistoryResponse;

public class MessageHistoryHandler extends ApiHandler<MessageHistoryRequest, MessageHistoryResponse> {
    private static final String TAG = MessageHistoryHandler.class.getSimpleName();

    @Override
    public ApiHandler<MessageHistoryRequest, MessageHistoryResponse> newInstance() {
        return new MessageHistoryHandler();
    }

    @Override
    public ApiResponse<MessageHistoryResponse> execute(AuthContext authContext, AuthToken authToken, MessageHistoryRequest request) {
        MessageHistoryResponse response;

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("EncodedMemberId", request.getEncodedMemberId());

        // The context fields are added after the member id, into the same body that is sent to the
        // service.
        addContext(jsonObject, authContext, authToken);
        try {
            response = MatchClient.getInstance()
                    .getMessagingService()
                    .getMessageHistory(jsonObject)
                    .execute()
                    .body();
        } catch (Exception ex) {
            Log.e(TAG, "Unable to retrieve message history", ex);
            return new ApiResponse<MessageHistoryResponse>(request, new ApiError(ex.getMessage()));
        }

        // A null body from a non-2xx reply is wrapped here as a normal result.
        return new ApiResponse<MessageHistoryResponse>(request, response);
    }
}
