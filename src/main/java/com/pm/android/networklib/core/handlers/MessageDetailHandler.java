/*
 * Fetches one message from the messaging service. The body names the folder, by its enum's value,
 * and the message id, followed by the context fields. The returned body is wrapped as the result,
 * and an exception is logged and returned as an ApiError with its message.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.MessageDetailRequest;
import com.pm.model.interaction.MessageDetailResponse;

public class MessageDetailHandler extends ApiHandler<MessageDetailRequest, MessageDetailResponse> {
    private static final String TAG = MessageDetailHandler.class.getSimpleName();

    @Override
    public ApiHandler<MessageDetailRequest, MessageDetailResponse> newInstance() {
        return new MessageDetailHandler();
    }

    @Override
    public ApiResponse<MessageDetailResponse> execute(AuthContext authContext, AuthToken authToken, MessageDetailRequest request) {
        MessageDetailResponse response;

        JsonObject jsonObject = new JsonObject();
        // The folder is sent as the value returned by getValue(), not as the enum's name.
        jsonObject.addProperty("Folder", request.getFolder().getValue());
        jsonObject.addProperty("MessageId", request.getMessageId());

        addContext(jsonObject, authContext, authToken);
        try {
            response = MatchClient.getInstance()
                    .getMessagingService()
                    .getMessageDetail(jsonObject)
                    .execute()
                    .body();
        } catch (Exception ex) {
            Log.e(TAG, "Unable to retrieve message detail", ex);
            return new ApiResponse<MessageDetailResponse>(request, new ApiError(ex.getMessage()));
        }

        // A non-2xx reply reaches here with a null body, which is returned as the result.
        return new ApiResponse<MessageDetailResponse>(request, response);
    }
}
