/*
 * Runs a member search. It copies the request's criteria list, gender, age range, paging, location
 * codes, sort type and optional cache key into a JSON body, clamping several of these values into
 * fixed ranges. It then attaches the auth context and posts the body to the search service. A
 * failure while serializing the criteria only drops that key, while a failure in the call becomes
 * an ApiError response.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.SearchRequest;
import com.pm.model.profile.Gender;
import com.pm.model.search.SearchCriteria;
import com.pm.model.search.SearchResponse;
import com.pm.model.search.SearchSortType;

import java.lang.reflect.Type;
import java.util.List;

public class SearchHandler extends ApiHandler<SearchRequest, SearchResponse> {
    private static final String TAG = SearchHandler.class.getSimpleName();

    @Override
    public ApiHandler<SearchRequest, SearchResponse> newInstance() {
        return new SearchHandler();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public ApiResponse<SearchResponse> execute(AuthContext context, AuthToken token, SearchRequest searchRequest) {
        SearchResponse response;

        JsonObject body = new JsonObject();
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();

        // The TypeToken captures List<SearchCriteria>, so Gson serializes the list using its
        // declared element type.
        Type type = new TypeToken<List<SearchCriteria>>() {}.getType();

        try {
            // A null criteria list becomes JsonNull, which is not an array, so it reaches the
            // throw below.
            JsonElement criteriaJson = gson.toJsonTree(searchRequest.getCriteria(), type);

            if (criteriaJson.isJsonArray()) {
                body.add("Criteria", criteriaJson.getAsJsonArray());
            } else {
                throw new Exception("Criteria is not an array");
            }

        } catch (Exception e) {
            // The exception is swallowed and logged at verbose level: the search is still sent,
            // just without a "Criteria" key.
            Log.v(TAG, "Could not parse Criteria");
        }

        // A missing gender is sent as DefaultOrUnknown's value rather than left out.
        Gender gender = searchRequest.getGender() != null ? searchRequest.getGender() : Gender.DefaultOrUnknown;
        body.addProperty("Gender", gender.getValue());

        int minAge = searchRequest.getMinimumAge();
        // Raises only the lower bound: 16 becomes 18, while 30 passes through unchanged.
        if (minAge < 18) {
            minAge = 18;
        }

        body.addProperty("MinimumAge", minAge);

        int maxAge = searchRequest.getMaximumAge();
        // Lowers only the upper bound: 130 becomes 120, while 60 passes through unchanged.
        if (maxAge > 120) {
            maxAge = 120;
        }

        body.addProperty("MaximumAge", maxAge);

        int page = searchRequest.getPage();
        // Zero or a negative page becomes page 1.
        if (page < 1) { page = 1; }

        body.addProperty("Page", page);

        int pageSize = searchRequest.getPageSize();
        // Zero and anything above 50 become 50: 0 gives 50, 75 gives 50, and 20 stays 20.
        if (pageSize > 50 || pageSize == 0) {
            pageSize = 50;
        }

        body.addProperty("PageSize", pageSize);

        body.addProperty("PhotosOnly", searchRequest.getPhotosOnly());

        body.addProperty("ZipCode", searchRequest.getZipCode());

        body.addProperty("CountryCode", searchRequest.getCountryCode());

        body.addProperty("StateCode", searchRequest.getStateCode());

        // A missing sort type falls back to SearchSortType.Default.
        SearchSortType sortType = searchRequest.getSearchSortType() != null ? searchRequest.getSearchSortType() : SearchSortType.Default;

        body.addProperty("SearchSortType", sortType.getValue());

        // The cache key is sent only when set, as its toString text.
        if (searchRequest.getCacheKey() != null) {
            body.addProperty("CacheKey", searchRequest.getCacheKey().toString());
        }

        addContext(body, context, token);

        try {
            MatchClient.getInstance();
            response = (SearchResponse) MatchClient.getSearchService().search(body).execute().body();
        } catch (Exception e) {
            Log.e(TAG, "Unable to retrieve Search Results", e);
            return new ApiResponse<>(searchRequest, new ApiError(e.getMessage()));
        }

        return new ApiResponse<>(searchRequest, response);
    }
}
