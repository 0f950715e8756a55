/*
 * Retrofit endpoints for contacting another member and for the safety notice. The five send calls
 * all answer with SendCommunicationResponse, so one handler can read any of them; safety info is
 * fetched and then acknowledged. Each POSTs its JsonObject as JSON and returns a Call left for the
 * caller to run.
 */
package com.pm.android.networklib.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import com.google.gson.JsonObject;
import com.pm.data.TrackingData;
import com.pm.model.SafetyInfoResponse;
import com.pm.model.communication.SendCommunicationResponse;

public interface MatchService {

    @POST("/api/SendMessage")
    @Headers("Content-Type: application/json")
    Call<SendCommunicationResponse> sendMessage(@Body JsonObject request);

    @POST("/api/SendFlirt")
    @Headers("Content-Type: application/json")
    Call<SendCommunicationResponse> sendFlirt(@Body JsonObject request);

    @POST("/api/SendImInterested")
    @Headers("Content-Type: application/json")
    Call<SendCommunicationResponse> sendImInterested(@Body JsonObject request);

    @POST("/api/SendPhotoComment")
    @Headers("Content-Type: application/json")
    Call<SendCommunicationResponse> sendPhotoComment(@Body JsonObject request);

    @POST("/api/SendPhotoLike")
    @Headers("Content-Type: application/json")
    Call<SendCommunicationResponse> sendPhotoLike(@Body JsonObject request);

    @POST("/api/SafetyInfo")
    @Headers("Content-Type: application/json")
    Call<SafetyInfoResponse> getSafetyInfo(@Body JsonObject request);

    /**
     * The acknowledgement's reply is parsed as TrackingData, not as a response type of its own.
     */
    @POST("/api/SafetyAcknowledgement")
    @Headers("Content-Type: application/json")
    Call<TrackingData> acknowledgeSafetyInfo(@Body JsonObject request);
}
