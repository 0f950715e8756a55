/*
 * Requests upgrade packages from the content service, sending only the filters the request
 * actually sets. Each optional field is added to the body only when present. The call is then
 * created, the context fields are added to the same body, and the call is executed. A thrown
 * exception or a null call becomes an ApiError.
 */
package com.pm.android.networklib.core.handlers;

import retrofit2.Call;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.GetUpgradePackagesRequest;
import com.pm.model.upgrade.GetUpgradePackagesResponse;

public class GetUpgradePackagesHandler extends ApiHandler<GetUpgradePackagesRequest, GetUpgradePackagesResponse> {
    private static final String TAG = GetUpgradePackagesHandler.class.getSimpleName();

    @Override
    public ApiHandler<GetUpgradePackagesRequest, GetUpgradePackagesResponse> newInstance() {
        return new GetUpgradePackagesHandler();
    }

    @Override
    public ApiResponse<GetUpgradePackagesResponse> execute(AuthContext authContext, AuthToken authToken, GetUpgradePackagesRequest request) {
        String errorMessage = null;
        GetUpgradePackagesResponse response = null;

        JsonObject jsonObject = new JsonObject();
        // Absent values are left out rather than sent as null. For example, a request with only
        // the add-on flag set sends just IsAddOn: true plus the context fields.
        if (request.getPackageType() != null) {
            jsonObject.addProperty("PackageType", request.getPackageType().toString());
        }

        // Boolean flags are sent only when true, so false and absent look the same to the service.
        if (request.isAddOn()) {
            jsonObject.addProperty("IsAddOn", true);
        }

        if (request.isExistingOrder()) {
            jsonObject.addProperty("IsExistingOrder", true);
        }

        if (request.getPromotionGuid() != null) {
            jsonObject.addProperty("PromotionGuid", request.getPromotionGuid().toString());
        }

        // StringUtils.isEmpty treats null and "" alike, so neither value is sent.
        if (!org.apache.commons.lang3.StringUtils.isEmpty(request.getSiteInfo())) {
            jsonObject.addProperty("SiteInfo", request.getSiteInfo());
        }

        if (!org.apache.commons.lang3.StringUtils.isEmpty(request.getPromocode())) {
            jsonObject.addProperty("Promocode", request.getPromocode());
        }

        // The call is created before the context fields are added. Those fields go onto the same
        // JsonObject the call already holds, and this happens before execute.
        Call<GetUpgradePackagesResponse> apiCall = MatchClient.getInstance().getContentService().getUpgradePackages(jsonObject);

        if (apiCall != null) {
            addContext(jsonObject, authContext, authToken);
            try {
                response = apiCall.execute().body();
            } catch (Exception ex) {
                Log.e(TAG, "Unable to get upgrade packages", ex);
                errorMessage = ex.getMessage();
            }
        } else {
            // A null call is reported with a fixed message, because there is no exception to take
            // a message from.
            errorMessage = "Unable to get upgrade packages, please try again.";
        }

        if (errorMessage != null) {
            return new ApiResponse<GetUpgradePackagesResponse>(request, new ApiError(errorMessage));
        }

        return new ApiResponse<GetUpgradePackagesResponse>(request, response);
    }
}
