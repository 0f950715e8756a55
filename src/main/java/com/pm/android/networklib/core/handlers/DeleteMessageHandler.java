/*
 * Deletes a set of messages from one source folder through the messaging service. execute writes
 * MessageIds, SourceFolder and the context fields into a JSON body and runs the call
 * synchronously. It then wraps either the reply body or the exception's message.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.DeleteMessageRequest;
import com.pm.model.interaction.DeleteMessageResponse;

import retrofit2.Call;
import retrofit2.Response;

public class DeleteMessageHandler extends ApiHandler<DeleteMessageRequest, DeleteMessageResponse> {

    private static final String TAG = DeleteMessageHandler.class.getSimpleName();

    @Override
    public ApiHandler<DeleteMessageRequest, DeleteMessageResponse> newInstance() {
        return new DeleteMessageHandler();
    }

    @Override
    public ApiResponse<DeleteMessageResponse> execute(AuthContext authContext, AuthToken authToken, DeleteMessageRequest apiRequest) {

        JsonObject jsonBody = new JsonObject();

        // With a null id list the MessageIds key is left out entirely, while an empty list sends
        // an empty array.
        if (apiRequest.getMessageIds() != null) {
            JsonArray messageIds = new JsonArray();
            for (Long messageId : apiRequest.getMessageIds()) {
                messageIds.add(messageId);
            }
            jsonBody.add("MessageIds", messageIds);
        }

        // Unlike the ids, the source folder has no null check, so it is required; a missing folder
        // throws before the try.
        jsonBody.addProperty("SourceFolder", apiRequest.getSourceFolder().getValue());
        super.addContext(jsonBody, authContext, authToken);
        DeleteMessageResponse response = null;

        try {
            MatchClient.getInstance();
            Call<DeleteMessageResponse> call = MatchClient.getMessagingService().deleteMessage(jsonBody);
            Response<DeleteMessageResponse> apiResponse = call.execute();
            // The body is read whatever the status, so a failed HTTP reply comes back as a success
            // holding whatever body Retrofit produced, null for a non-2xx.
            response = apiResponse.body();
        } catch (Exception e) {
            Log.e(TAG, "Unable to delete message", e);
            ApiError hhApiError = new ApiError(e.getMessage());
            return new ApiResponse<>(apiRequest, hhApiError);
        }

        return new ApiResponse<>(apiRequest, response);
    }
}
