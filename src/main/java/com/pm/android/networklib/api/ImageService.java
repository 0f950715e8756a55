/*
 * Retrofit endpoints for today's matches: one fetches them and one sends an update. Both POST a
 * JsonObject body and return a typed Call.
 */
package com.pm.android.networklib.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import com.google.gson.JsonObject;
import com.pm.model.match.TodaysMatchesResponse;
import com.pm.model.match.UpdateTodaysMatchesResponse;

public interface ImageService {

    @POST("/api/TodaysMatches")
    @Headers("Content-Type: application/json")
    Call<TodaysMatchesResponse> getTodaysMatches(@Body JsonObject request);

    @POST("/api/UpdateTodaysMatches")
    @Headers("Content-Type: application/json")
    Call<UpdateTodaysMatchesResponse> updateTodaysMatches(@Body JsonObject request);
}
