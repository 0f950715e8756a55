/*
 * Fetches promotions from the content service, sending a body that holds only the context fields,
 * and wraps either the result or the failure in an ApiResponse.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.GetPromotionsRequest;
import com.pm.model.upgrade.GetPromotionsResponse;

public class GetPromotionsHandler extends ApiHandler<GetPromotionsRequest, GetPromotionsResponse> {
    private static final String TAG = GetPromotionsHandler.class.getSimpleName();

    @Override
    public ApiHandler<GetPromotionsRequest, GetPromotionsResponse> newInstance() {
        return new GetPromotionsHandler();
    }

    @Override
    public ApiResponse<GetPromotionsResponse> execute(AuthContext authContext, AuthToken authToken, GetPromotionsRequest request) {
        // Set only in the catch; a non-null value switches the result to an ApiError.
        String errorMessage = null;
        GetPromotionsResponse response = null;

        JsonObject jsonObject = new JsonObject();
        addContext(jsonObject, authContext, authToken);
        try {
            // A non-2xx reply does not throw here; its body() is null, and that null is wrapped as
            // an ordinary result rather than as an error.
            response = MatchClient.getInstance().getContentService()
                    .getPromotions(jsonObject)
                    .execute()
                    .body();
        } catch (Exception ex) {
            Log.e(TAG, "Unable to get promotions", ex);
            // If the exception has no message, this stays null and the null response is returned
            // without an ApiError.
            errorMessage = ex.getMessage();
        }

        if (errorMessage != null) {
            return new ApiResponse<GetPromotionsResponse>(request, new ApiError(errorMessage));
        }

        return new ApiResponse<GetPromotionsResponse>(request, response);
    }
}
