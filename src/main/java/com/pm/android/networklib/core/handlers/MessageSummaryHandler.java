/*
 * Fetches one page of message summaries from the messaging service. The body holds the folder,
 * grouping and sort settings, each sent as its enum's value, plus the page number and page size,
 * then the context fields. The result is the returned body, or an ApiError with the exception
 * message if the call throws.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.MessageSummaryRequest;
import com.pm.model.interaction.MessageSummaryResponse;

public class MessageSummaryHandler extends ApiHandler<MessageSummaryRequest, MessageSummaryResponse> {
    private static final String TAG = MessageSummaryHandler.class.getSimpleName();

    @Override
    public ApiHandler<MessageSummaryRequest, MessageSummaryResponse> newInstance() {
        return new MessageSummaryHandler();
    }

    @Override
    public ApiResponse<MessageSummaryResponse> execute(AuthContext authContext, AuthToken authToken, MessageSummaryRequest request) {
        MessageSummaryResponse response;

        JsonObject jsonObject = new JsonObject();
        // Each of the four enum settings is read through getValue(), so the request must supply
        // all four. Page and page size are passed through unchanged, with no range checks.
        jsonObject.addProperty("Folder", request.getFolder().getValue());
        jsonObject.addProperty("Grouping", request.getGrouping().getValue());
        jsonObject.addProperty("SortDirection", request.getSortDirection().getValue());
        jsonObject.addProperty("SortType", request.getSortType().getValue());
        jsonObject.addProperty("Page", request.getPage());
        jsonObject.addProperty("PageSize", request.getPageSize());

        addContext(jsonObject, authContext, authToken);
        try {
            response = MatchClient.getInstance()
                    .getMessagingService()
                    .getMessageSummary(jsonObject)
                    .execute()
                    .body();
        } catch (Exception ex) {
            Log.e(TAG, "Unable to retrieve message summary", ex);
            return new ApiResponse<MessageSummaryResponse>(request, new ApiError(ex.getMessage()));
        }

        // A non-2xx reply yields a null body, which is returned as an ordinary result rather than
        // as an error.
        return new ApiResponse<MessageSummaryResponse>(request, response);
    }
}
