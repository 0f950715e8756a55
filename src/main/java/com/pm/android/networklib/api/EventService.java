/*
 * Retrofit endpoint that posts a caller-built JSON event and decodes the reply as TrackingData, as
 * device tracking does.
 */
package com.pm.android.networklib.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import com.google.gson.JsonObject;
import com.pm.data.TrackingData;

public interface EventService {

    @POST("/api/event")
    @Headers("Content-Type: application/json")
    Call<TrackingData> postEvent(@Body JsonObject request);
}
