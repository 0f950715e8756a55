/*
 * Checks an email address locally and then with the validation service, returning the service's
 * MemberValidationResponse or an ApiError. checkEmail runs first, and any message it returns ends
 * the call with no network traffic. Otherwise Email and the context fields go to validateEmail.
 * Error text comes from the local check, the HTTP error body, or a fixed message when an exception
 * is thrown. Loading the class registers an instance in HandlerRegistry.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.HandlerRegistry;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.ValidateEmailRequest;
import com.pm.model.profile.MemberValidationResponse;

import retrofit2.Call;
import retrofit2.Response;

public class ValidateEmailHandler extends ApiHandler<ValidateEmailRequest, MemberValidationResponse> {

    private static final String TAG = ValidateEmailHandler.class.getSimpleName();

    static {
        // Registration happens when the class loads, so the handler is in the registry only after
        // the class has been initialized.
        HandlerRegistry.getInstance().putHandler(ValidateEmailRequest.class, new ValidateEmailHandler());
    }

    @Override
    public ApiHandler<ValidateEmailRequest, MemberValidationResponse> newInstance() {
        return new ValidateEmailHandler();
    }

    @Override
    public ApiResponse<MemberValidationResponse> execute(AuthContext authContext, AuthToken authToken, ValidateEmailRequest apiRequest) {
        String email = apiRequest.getEmail();
        String errorMessage = checkEmail(email);

        ApiResponse<MemberValidationResponse> apiResponse;
        if (errorMessage != null) {
            ApiError hhApiError = new ApiError(errorMessage);
            apiResponse = new ApiResponse<>(apiRequest, hhApiError);
        } else {
            JsonObject jsonBody = new JsonObject();
            jsonBody.addProperty("Email", email);

            super.addContext(jsonBody, authContext, authToken);

            try {

                MatchClient.getInstance();
                Call<MemberValidationResponse> call = MatchClient.getValidationService().validateEmail(jsonBody);
                Response<MemberValidationResponse> httpResponse = call.execute();

                // A non-null error from the HTTP layer becomes the message via its text. The body
                // is read only when there is no error.
                if (httpResponse.errorBody() == null) {
                    MemberValidationResponse body = httpResponse.body();
                    return new ApiResponse<>(apiRequest, body);
                } else {
                    errorMessage = httpResponse.errorBody().string();
                }

            } catch (Exception e) {
                Log.e(TAG, "Unable to validate email", e);
                // The exception is only logged, and callers see this fixed text rather than its
                // message.
                errorMessage = "Unable to validate email";
            }

            ApiError hhApiError = new ApiError(errorMessage);
            apiResponse = new ApiResponse<>(apiRequest, hhApiError);
        }
        return apiResponse;
    }

    /**
     * Returns null when the address passes, and otherwise the first failing rule's message. It
     * checks presence and length only, not format.
     */
    private String checkEmail(String email) {
        String errorMessage = null;
        if (email == null) {
            errorMessage = "Please enter an email";
        } else if (email.trim().length() == 0) {
            errorMessage = "Please enter an email";
        } else if (email.length() < 6) {
            errorMessage = "Email must be at least 6 characters";
        } else if (email.length() > 50) {
            errorMessage = "Email cannot be over 50 characters";
        }
        return errorMessage;
    }
}
