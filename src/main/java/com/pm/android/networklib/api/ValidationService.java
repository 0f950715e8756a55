/*
 * Retrofit endpoints that check signup fields one at a time. Username, email and password share
 * MemberValidationResponse, while postal codes get their own type. Bodies are raw JsonObjects, so
 * the caller chooses the field names in each request.
 */
package com.pm.android.networklib.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import com.google.gson.JsonObject;
import com.pm.model.geo.ValidatePostalCodeResponse;
import com.pm.model.profile.MemberValidationResponse;

public interface ValidationService {

    @POST("/api/ValidateUsername")
    @Headers("Content-Type: application/json")
    Call<MemberValidationResponse> validateUsername(@Body JsonObject request);

    @POST("/api/ValidateEmail")
    @Headers("Content-Type: application/json")
    Call<MemberValidationResponse> validateEmail(@Body JsonObject request);

    @POST("/api/ValidatePostalCode")
    @Headers("Content-Type: application/json")
    Call<ValidatePostalCodeResponse> validatePostalCode(@Body JsonObject request);

    @POST("/api/ValidatePassword")
    @Headers("Content-Type: application/json")
    Call<MemberValidationResponse> validatePassword(@Body JsonObject request);
}
