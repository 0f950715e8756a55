/*
 * Retrofit endpoints for finding members; each POSTs a JsonObject as JSON and returns a Call of
 * its response type.
 */
package com.pm.android.networklib.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import com.google.gson.JsonObject;
import com.pm.model.search.DefaultSearchCriteriaResponse;
import com.pm.model.search.SearchResponse;

public interface SearchService {

    @POST("/api/Search")
    @Headers("Content-Type: application/json")
    Call<SearchResponse> search(@Body JsonObject request);

    @POST("/api/DefaultSearchCriteria")
    @Headers("Content-Type: application/json")
    Call<DefaultSearchCriteriaResponse> getDefaultSearchCriteria(@Body JsonObject request);

    /**
     * Answers with the same SearchResponse as a search, as ImInterested does too, so their members
     * are read the same way.
     */
    @POST("/api/NewMembersInMyArea")
    @Headers("Content-Type: application/json")
    Call<SearchResponse> getNewMembersInMyArea(@Body JsonObject request);

    @POST("/api/ImInterested")
    @Headers("Content-Type: application/json")
    Call<SearchResponse> getImInterested(@Body JsonObject request);
}
