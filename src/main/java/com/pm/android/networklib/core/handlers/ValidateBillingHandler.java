/*
 * Sends a billing validation call to the content service and returns its ValidateBillingResponse
 * or an ApiError. The body carries only the fields that addContext adds; nothing from the request
 * object is sent. A null call yields a fixed retry message, and an exception yields its own
 * message.
 */
package com.pm.android.networklib.core.handlers;

import retrofit2.Call;
import retrofit2.Response;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.ValidateBillingRequest;
import com.pm.model.upgrade.ValidateBillingResponse;

public class ValidateBillingHandler extends ApiHandler<ValidateBillingRequest, ValidateBillingResponse> {

    private static final String TAG = ValidateBillingHandler.class.getSimpleName();

    @Override
    public ApiHandler<ValidateBillingRequest, ValidateBillingResponse> newInstance() {
        return new ValidateBillingHandler();
    }

    @Override
    public ApiResponse<ValidateBillingResponse> execute(AuthContext authContext, AuthToken authToken, ValidateBillingRequest apiRequest) {

        String errorMessage = null;
        ValidateBillingResponse billingResponse = null;
        JsonObject jsonBody = new JsonObject();

        // The call is created with the body still empty. Context is added afterwards to the same
        // JsonObject, so those fields are sent only if the body is serialized when execute runs.
        Call<ValidateBillingResponse> call = MatchClient.getInstance().getContentService().validateBilling(jsonBody);

        if (call != null) {
            super.addContext(jsonBody, authContext, authToken);

            try {
                Response<ValidateBillingResponse> apiResponse = call.execute();
                billingResponse = apiResponse.body();
            } catch (Exception e) {
                Log.e(TAG, "Unable to send message", e);
                errorMessage = e.getMessage();
            }
        } else {
            errorMessage = "Unable to send message, please try again.";
        }

        // errorMessage alone picks the branch. An exception whose message is null therefore
        // produces a success response with a null body.
        return errorMessage != null ? new ApiResponse<>(apiRequest, new ApiError(errorMessage)) : new ApiResponse<>(apiRequest, billingResponse);
    }
}
