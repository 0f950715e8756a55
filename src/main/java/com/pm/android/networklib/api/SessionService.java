/*
 * Retrofit endpoints for session set-up: the member's A/B tests, and their location found either
 * from coordinates or from the IP address.
 */
package com.pm.android.networklib.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import com.google.gson.JsonObject;
import com.pm.model.geo.GetLocationResponse;
import com.pm.model.test.AbTestResponse;

public interface SessionService {

    @POST("/api/AbTests")
    @Headers("Content-Type: application/json")
    Call<AbTestResponse> getAbTests(@Body JsonObject request);

    @POST("/api/GetLocationByCoordinates")
    @Headers("Content-Type: application/json")
    Call<GetLocationResponse> getLocationByCoordinates(@Body JsonObject request);

    /**
     * Shares GetLocationResponse with the coordinates lookup, so either result can be handled the
     * same way.
     */
    @POST("/api/GetLocationByIp")
    @Headers("Content-Type: application/json")
    Call<GetLocationResponse> getLocationByIp(@Body JsonObject request);
}
