/*
 * Requests the first page of new members through the search service and wraps the outcome in an
 * ApiResponse. execute builds a JSON body, adds the auth context and token through the inherited
 * addContext, runs the call synchronously, and turns any thrown exception into an ApiError
 * response tied to the same request.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.NewMembersInMyAreaRequest;
import com.pm.model.search.SearchResponse;

public class NewMembersInMyAreaFetcher extends ApiHandler<NewMembersInMyAreaRequest, SearchResponse> {

    private static final String TAG = NewMembersInMyAreaFetcher.class.getSimpleName();

    @Override
    public ApiHandler<NewMembersInMyAreaRequest, SearchResponse> newInstance() {
        return new NewMembersInMyAreaFetcher();
    }

    @Override
    public ApiResponse<SearchResponse> execute(AuthContext authContext, AuthToken authToken, NewMembersInMyAreaRequest request) {
        JsonObject params = new JsonObject();
        // Paging is fixed at page 1 with 20 results. Nothing from the request object goes into the
        // body; the request is only echoed back in the response.
        params.addProperty("MaxNumberOfResults", 20);
        params.addProperty("Page", 1);
        params.addProperty("PageSize", 20);
        addContext(params, authContext, authToken);

        SearchResponse response;
        try {
            // The call blocks the calling thread until it finishes. Whatever body() returns is
            // wrapped without a check.
            response = MatchClient.getInstance().getSearchService().getNewMembersInMyArea(params).execute().body();
        } catch (Exception e) {
            Log.e(TAG, "Unable to retrieve Im Interested Profiles", e);
            return new ApiResponse<>(request, new ApiError(e.getMessage()));
        }

        return new ApiResponse<>(request, response);
    }
}
