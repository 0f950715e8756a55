/*
 * Checks a password against the requested username, first with local rules and then through the
 * validation service's validatePassword. If checkPassword finds a failing rule, its message
 * becomes an ApiError and nothing is sent. Otherwise Password, Username and the context fields are
 * posted, and the response or the HTTP error body's text is returned. Exceptions are logged and
 * replaced with a fixed message.
 */
package com.pm.android.networklib.core.handlers;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.ValidatePasswordRequest;
import com.pm.model.profile.MemberValidationResponse;

import retrofit2.Call;
import retrofit2.Response;

public class ValidatePasswordHandler extends ApiHandler<ValidatePasswordRequest, MemberValidationResponse> {

    private static final String TAG = ValidatePasswordHandler.class.getSimpleName();

    @Override
    public ApiHandler<ValidatePasswordRequest, MemberValidationResponse> newInstance() {
        return new ValidatePasswordHandler();
    }

    @Override
    public ApiResponse<MemberValidationResponse> execute(AuthContext authContext, AuthToken authToken, ValidatePasswordRequest apiRequest) {
        String password = apiRequest.getPassword();
        String username = apiRequest.getUsername();
        String errorMessage = checkPassword(username, password);

        ApiResponse<MemberValidationResponse> apiResponse;
        if (errorMessage != null) {
            ApiError hhApiError = new ApiError(errorMessage);
            apiResponse = new ApiResponse<>(apiRequest, hhApiError);
        } else {
            JsonObject jsonBody = new JsonObject();
            jsonBody.addProperty("Password", password);
            jsonBody.addProperty("Username", username);

            super.addContext(jsonBody, authContext, authToken);

            try {
                MatchClient.getInstance();
                Call<MemberValidationResponse> call = MatchClient.getValidationService().validatePassword(jsonBody);
                Response<MemberValidationResponse> httpResponse = call.execute();

                // Only a null HTTP error counts as success. Otherwise the error body's text becomes
                // the message.
                if (httpResponse.errorBody() == null) {
                    MemberValidationResponse body = httpResponse.body();
                    return new ApiResponse<>(apiRequest, body);
                } else {
                    errorMessage = httpResponse.errorBody().string();
                }

            } catch (Exception e) {
                // The exception is only logged, and its message never reaches the caller.
                Log.e(TAG, "Unable to validate password", e);
                errorMessage = "Unable to validate password";
            }

            ApiError hhApiError = new ApiError(errorMessage);
            apiResponse = new ApiResponse<>(apiRequest, hhApiError);
        }
        return apiResponse;
    }


    /**
     * The rules run in order and only the first failure is reported; null means the password
     * passed.
     */
    private String checkPassword(String username, String password) {
        String errorMessage = null;
        if (password == null) {
            errorMessage = "Please enter a password";
        } else if (password.trim().length() == 0) {
            errorMessage = "Please enter a password";
        } else if (password.length() < 4) {
            errorMessage = "Password must be at least 4 characters";
        } else if (password.length() > 16) {
            // Length bounds are inclusive and count the raw string: 4 and 16 characters pass,
            // while 3 and 17 fail.
            errorMessage = "Password cannot be over 16 characters";
        } else if (!TextUtils.isEmpty(username) && username.contains(password)) {
            // This test is case-sensitive and has no minimum username length. Username "bob1234"
            // rejects password "bob1" because the username contains it.
            errorMessage = "The requested username cannot contain password";
        } else if (!TextUtils.isEmpty(username) && username.length() >= 4 && password.toLowerCase().contains(username.toLowerCase())) {
            // This direction ignores case but needs a username of 4 or more characters. Username
            // "Alice" rejects "xalicex", while username "bob" does not reject "bob1".
            errorMessage = "The requested password cannot contain username";
        }
        else if (!password.matches("^[a-z0-9_]*$")) {
            // Only lowercase letters, digits and underscores pass the pattern, so "Abcd" fails
            // here.
            errorMessage = "Please enter a valid password.";
        } else if(password.contains("_"))
        {
            // Underscores get past the pattern only to be caught here, so "ab_c" gets this message
            // rather than the generic one.
            errorMessage = "Password may not contain underscores - Try again.";
        }
        return errorMessage;
    }
}
