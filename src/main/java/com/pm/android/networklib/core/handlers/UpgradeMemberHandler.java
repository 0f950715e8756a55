/*
 * Buys an upgrade package for the member: it copies the product, card and promotion details from
 * the request into one JsonObject and posts it to the content service's upgradeMember endpoint.
 * Auth context is added to that same object before the call executes synchronously. The reply body
 * becomes the payload. An exception message, or a fixed message when no Call was produced, becomes
 * the ApiError.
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
import com.pm.data.request.UpgradeMemberRequest;
import com.pm.model.upgrade.UpgradeMemberResponse;

public class UpgradeMemberHandler
        extends ApiHandler<UpgradeMemberRequest, UpgradeMemberResponse> {

    private static final String TAG = UpgradeMemberHandler.class.getSimpleName();

    @Override
    public ApiHandler<UpgradeMemberRequest, UpgradeMemberResponse> newInstance() {
        return new UpgradeMemberHandler();
    }

    @Override
    public ApiResponse<UpgradeMemberResponse> execute(AuthContext authContext,
                                                      AuthToken authToken,
                                                      UpgradeMemberRequest request) {
        String errorMessage = null;
        UpgradeMemberResponse upgradeMemberResponse = null;

        // .................. Establish the Request Params .................. //
        JsonObject updateProfileParams =
                new JsonObject();
        // getPackageId() is dereferenced for toString(), so a null package id throws here before
        // any request is built.
        updateProfileParams.addProperty("Product",
                request.getPackageId().toString());
        // The card and billing fields below are copied as-is; Gson writes a null value as JSON
        // null, not as a missing key.
        updateProfileParams.addProperty("CreditCardNumber",
                request.getCreditCardNumber());
        updateProfileParams.addProperty("CardholderName",
                request.getCardholderName());
        updateProfileParams.addProperty("ExpirationMonth",
                request.getExpirationMonth());
        updateProfileParams.addProperty("ExpirationYear",
                request.getExpirationYear());
        updateProfileParams.addProperty("CvnCode",
                request.getCvnCode());
        updateProfileParams.addProperty("ZipPostalCode",
                request.getZipPostalCode());
        updateProfileParams.addProperty("PaymentType",
                request.getPaymentType());
        // AttemptOneClickPurchase, Upn, UpnEncodedMemberId and PromoId go into the same flat
        // object as the card fields.
        updateProfileParams.addProperty("AttemptOneClickPurchase",
                request.getAttemptOneClickPurchase());
        updateProfileParams.addProperty("Upn",
                request.getUpn());
        updateProfileParams.addProperty("UpnEncodedMemberId",
                request.getUpnEncodedMemberId());
        updateProfileParams.addProperty("PromoId",
                request.getPromotionId());


        // .................. Send the Actual API Call .................. //
        Call<UpgradeMemberResponse> apiCall =
                MatchClient.getInstance().getContentService().upgradeMember(updateProfileParams);

        // A null Call from upgradeMember skips the request and returns the fixed error message.
        if (apiCall != null) {
            // Context is added to the object already passed to upgradeMember, before execute() is
            // called.
            addContext(updateProfileParams, authContext, authToken);

            try {
                Response<UpgradeMemberResponse> httpResponse = apiCall.execute();
                // Without an isSuccessful check, a non-2xx reply gives a null body and is returned
                // as success with a null payload.
                upgradeMemberResponse = httpResponse.body();
            } catch (Exception e) {
                Log.e(TAG, "Unable to send message", e);
                // If the exception message is null, errorMessage stays null and the result is a
                // success with a null payload.
                errorMessage = e.getMessage();
            }
        } else {
            errorMessage = "Unable to send message, please try again.";
        }

        // .................. Verify and Return Result Data .................. //
        if (errorMessage == null) {
            return new ApiResponse<>(request, upgradeMemberResponse);
        } else {
            return new ApiResponse<>(request, new ApiError(errorMessage));
        }
    }

}
