/*
 * Creates a member account and, on success, caches the token the server returns so that later
 * calls carry it. execute serializes the whole request with Gson, adds the context fields and
 * calls the profile service. The outcome is settled at the end by a single choice between
 * errorMessage and response. Error text comes from the HTTP error body or, for any exception, a
 * fixed message.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.android.networklib.core.auth.AuthTokenManager;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.CreateMemberRequest;
import com.pm.model.member.CreateMemberResponse;

import retrofit2.Call;
import retrofit2.Response;

public class CreateMemberHandler extends ApiHandler<CreateMemberRequest, CreateMemberResponse>{

    private static final String TAG = CreateMemberHandler.class.getSimpleName();

    @Override
    public ApiHandler<CreateMemberRequest, CreateMemberResponse> newInstance() {
        return new CreateMemberHandler();
    }

    @Override
    public ApiResponse<CreateMemberResponse> execute(AuthContext authContext, AuthToken authToken, CreateMemberRequest apiRequest) {

        String errorMessage = null;
        CreateMemberResponse response = null;
        Gson gson = new Gson();
        // The request goes through a JSON string and back, so every field Gson serializes becomes
        // part of a mutable JsonObject that addContext can extend.
        JsonObject jsonBody = new JsonParser().parse(gson.toJson(apiRequest)).getAsJsonObject();
        super.addContext(jsonBody, authContext, authToken);

        try {

            MatchClient.getInstance();
            Call<CreateMemberResponse> call = MatchClient.getProfileService().createMember(jsonBody);
            Response<CreateMemberResponse> httpResponse = call.execute();

            // An HTTP error is reported with the server's error text, and nothing is cached.
            if (httpResponse.errorBody() != null) {
                errorMessage = httpResponse.errorBody().string();
            } else {
                response = httpResponse.body();
                // A successful reply with no body throws here. The catch replaces that with the
                // fixed message, and no token is cached.
                String tokenValue = response.getTokenValue();
                AuthToken newAuthToken = new AuthToken(tokenValue);
                AuthTokenManager.cacheAuthToken(newAuthToken);
            }

        } catch (Exception e) {
            Log.e(TAG, "An error occured retrieving new user profile.", e);
            errorMessage = "An error occured retrieving new user profile.";
        }

        ApiResponse<CreateMemberResponse> apiResponse = null;
        // errorMessage alone decides the result, so an error body read as an empty string is still
        // non-null and still reports an error.
        if (errorMessage != null) {
            ApiError hhApiError = new ApiError(errorMessage);
            apiResponse = new ApiResponse<>(apiRequest, hhApiError);
        } else {
            apiResponse = new ApiResponse<>(apiRequest, response);
        }

        return apiResponse;
    }
}
