package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.ImInterestedRequest;
import com.pm.model.profile.Gender;
import com.pm.model.search.SearchResponse;

public class ImInterestedHandler extends ApiHandler<ImInterestedRequest, SearchResponse> {
    private static final String TAG = ImInterestedHandler.class.getSimpleName();

    @Override
    public ApiHandler<ImInterestedRequest, SearchResponse> newInstance() {
        return new ImInterestedHandler();
    }

    @Override
    public ApiResponse<SearchResponse> execute(AuthContext authContext, AuthToken authToken, ImInterestedRequest request) {
        SearchResponse response;

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("MinimumAge", request.getMinimumAge());
        jsonObject.addProperty("MaximumAge", request.getMaximumAge());
        // The request's result count is sent under the name PageSize.
        jsonObject.addProperty("PageSize", request.getNumberOfResults());

        jsonObject.addProperty("ZipCode", request.getZipCode());
        // An unknown gender is not sent as such: Gender.DefaultOrUnknown is replaced by
        // Gender.Female's value, while any other gender sends its own value.
        jsonObject.addProperty("Gender", request.getGender() != Gender.DefaultOrUnknown? request.getGender().getValue() : Gender.Female.getValue());

        jsonObject.addProperty("StateCode", request.getStateCode());
        jsonObject.addProperty("CountryCode", request.getCountryCode());

        addContext(jsonObject, authContext, authToken);
        try {
            response = MatchClient.getInstance()
                    .getSearchService()
                    .getImInterested(jsonObject)
                    .execute().body();
        } catch (Exception ex) {
            Log.e(TAG, "Unable to retrieve Im Interested Profiles", ex);
            return new ApiResponse<SearchResponse>(request, new ApiError(ex.getMessage()));
        }

        return new ApiResponse<SearchResponse>(request, response);
    }
}
