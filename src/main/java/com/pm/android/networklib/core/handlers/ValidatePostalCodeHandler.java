/*
 * Checks a US ZIP code or a Canadian postal code locally, infers the country from its shape, and
 * asks the validation service to confirm it. A code matching neither pattern returns an ApiError
 * without any call. Otherwise PostalCode, CountryCode and the context go to validatePostalCode,
 * and the inferred country is written onto the reply.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.ValidatePostalCodeRequest;
import com.pm.model.geo.ValidatePostalCodeResponse;

import retrofit2.Call;
import retrofit2.Response;

public class ValidatePostalCodeHandler extends ApiHandler<ValidatePostalCodeRequest, ValidatePostalCodeResponse> {

    private static final String TAG = ValidatePostalCodeHandler.class.getSimpleName();

    @Override
    public ApiHandler<ValidatePostalCodeRequest, ValidatePostalCodeResponse> newInstance() {
        return new ValidatePostalCodeHandler();
    }

    @Override
    public ApiResponse<ValidatePostalCodeResponse> execute(AuthContext authContext, AuthToken authToken, ValidatePostalCodeRequest apiRequest) {

        ApiResponse<ValidatePostalCodeResponse> apiResponse = null;
        String postalCode = apiRequest.getPostalCode();

        // The US pattern takes five digits, an optional punctuation mark, an optional space and an
        // optional four digits, so "12345" and "12345-6789" pass. The Canadian pattern takes
        // letter, digit, letter, an optional space, then digit, letter, digit in either case, as
        // in "k1a 0b1".
        if(postalCode == null ||
                !postalCode.matches("^\\d{5}\\p{Punct}?\\s?(?:\\d{4})?$") &&
                        !postalCode.matches("^(?i)([A-Z]\\d[A-Z]\\s?\\d[A-Z]\\d)$")) {

            ApiError invalidPostalCodeError = new ApiError("Invalid Postal Code.");
            return new ApiResponse<>(apiRequest, invalidPostalCodeError);
        }

        // Any code that reaches this point without the Canadian shape must have matched the US
        // pattern.
        String countryCode = postalCode.matches("^(?i)([A-Z]\\d[A-Z]\\s?\\d[A-Z]\\d)$") ? "CA" : "US";

        JsonObject jsonBody = new JsonObject();
        // The code is sent as entered, with no trimming or upper-casing.
        jsonBody.addProperty("PostalCode", apiRequest.getPostalCode());
        jsonBody.addProperty("CountryCode", countryCode);
        super.addContext(jsonBody, authContext, authToken);
        ValidatePostalCodeResponse response;

        try {

            MatchClient.getInstance();
            Call<ValidatePostalCodeResponse> call = MatchClient
                    .getValidationService()
                    .validatePostalCode(jsonBody);
            Response<ValidatePostalCodeResponse> httpResponse = call.execute();
            response = httpResponse.body();
            // A null body throws here, and the catch turns it into an ApiError with that
            // exception's message.
            response.setCountryCode(countryCode);

        } catch (Exception e) {
            Log.e(TAG, "Unable to validate postal code", e);
            ApiError hhApiError = new ApiError(e.getMessage());
            apiResponse = new ApiResponse<>(apiRequest, hhApiError);
            return apiResponse;
        }

        return new ApiResponse<>(apiRequest, response);
    }
}
