/*
 * Checks a requested username locally and then with the validation service, returning its
 * MemberValidationResponse or an ApiError. If checkUsername finds a failing rule, the call ends
 * with no network traffic. Otherwise Username and the context fields go to validateUsername. Error
 * text comes from the local rule, the HTTP error body, or a fixed message when an exception is
 * thrown.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.ValidateUsernameRequest;
import com.pm.model.profile.MemberValidationResponse;

import retrofit2.Call;
import retrofit2.Response;

public class ValidateUsernameHandler extends ApiHandler<ValidateUsernameRequest, MemberValidationResponse> {

    private static final String TAG = ValidateUsernameHandler.class.getSimpleName();

    @Override
    public ApiHandler<ValidateUsernameRequest, MemberValidationResponse> newInstance() {
        return new ValidateUsernameHandler();
    }

    @Override
    public ApiResponse<MemberValidationResponse> execute(AuthContext authContext, AuthToken authToken, ValidateUsernameRequest apiRequest) {
        String username = apiRequest.getUsername();
        String errorMessage = checkUsername(username);

        ApiResponse<MemberValidationResponse> apiResponse;
        if (errorMessage != null) {
            ApiError hhApiError = new ApiError(errorMessage);
            apiResponse = new ApiResponse<>(apiRequest, hhApiError);
        } else {
            JsonObject jsonBody = new JsonObject();
            jsonBody.addProperty("Username", username);

            super.addContext(jsonBody, authContext, authToken);

            try {
                MatchClient.getInstance();
                Call<MemberValidationResponse> call = MatchClient.getValidationService().validateUsername(jsonBody);
                Response<MemberValidationResponse> httpResponse = call.execute();

                // Success is judged by the absence of an error body, not by the status code. The
                // error body's text, even if empty, becomes the message.
                if (httpResponse.errorBody() == null) {
                    MemberValidationResponse body = httpResponse.body();
                    return new ApiResponse<>(apiRequest, body);
                } else {
                    errorMessage = httpResponse.errorBody().string();
                }

            } catch (Exception e) {
                Log.e(TAG, "Unable to validate username", e);
                // The exception is only logged, and callers get this fixed text.
                errorMessage = "Unable to validate username";
            }

            ApiError hhApiError = new ApiError(errorMessage);
            apiResponse = new ApiResponse<>(apiRequest, hhApiError);
        }
        return apiResponse;
    }

    /**
     * Returns null when the name passes, and otherwise the first failing message; only presence
     * and length are checked.
     */
    private String checkUsername(String username) {
        String errorMessage = null;
        if (username == null) {
            errorMessage = "Please enter a username";
        } else if (username.trim().length() == 0) {
            errorMessage = "Please enter a username";
        } else if (username.length() < 4) {
            // Length uses the raw string with inclusive bounds: "abc" fails, "abcd" and a
            // 16-character name pass, and 17 characters fail.
            errorMessage = "Username must be at least 4 characters";
        } else if (username.length() > 16) {
            errorMessage = "Username cannot be over 16 characters";
        }
        return errorMessage;
    }
}
