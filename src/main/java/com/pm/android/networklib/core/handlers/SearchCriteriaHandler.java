/*
 * Retrieves the default search criteria from the search service, using a body that holds only the
 * Context and Token from addContext. The request object is not read; it is only paired with the
 * outcome. Any exception during the call or the cast is logged and returned as an ApiResponse with
 * an ApiError carrying the exception's message.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.SearchCriteriaRequest;
import com.pm.model.search.DefaultSearchCriteriaResponse;

public class SearchCriteriaHandler extends ApiHandler<SearchCriteriaRequest, DefaultSearchCriteriaResponse> {
    private static final String TAG = SearchCriteriaHandler.class.getSimpleName();

    @Override
    public ApiHandler<SearchCriteriaRequest, DefaultSearchCriteriaResponse> newInstance() {
        return new SearchCriteriaHandler();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public ApiResponse<DefaultSearchCriteriaResponse> execute(AuthContext context, AuthToken token, SearchCriteriaRequest searchCriteriaRequest) {
        DefaultSearchCriteriaResponse response;

        JsonObject body = new JsonObject();
        addContext(body, context, token);

        try {
            MatchClient.getInstance();
            // This is the same search service that SearchHandler uses for its searches, here
            // reached through its default-criteria call.
            response = (DefaultSearchCriteriaResponse) MatchClient.getSearchService().getDefaultSearchCriteria(body).execute().body();
        } catch (Exception e) {
            Log.e(TAG, "Unable to retrieve Default Search Criteria", e);
            return new ApiResponse<>(searchCriteriaRequest, new ApiError(e.getMessage()));
        }

        return new ApiResponse<>(searchCriteriaRequest, response);
    }
}
