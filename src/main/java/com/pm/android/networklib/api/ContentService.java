/*
 * Retrofit interface for promotions and upgrades: listing promotions and packages, upgrading the
 * member, validating billing and logging upgrade impressions. Every method POSTs its JsonObject as
 * the JSON body to a fixed path and returns an unexecuted Call, which the caller runs with execute
 * or enqueue. The leading slash makes Retrofit resolve each path from the host root of its base
 * URL.
 */
package com.pm.android.networklib.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import com.google.gson.JsonObject;
import com.pm.model.upgrade.GetPromotionsResponse;
import com.pm.model.upgrade.GetUpgradePackagesResponse;
import com.pm.model.upgrade.LogUpgradeImpressionResponse;
import com.pm.model.upgrade.SetOrderForImpressionResponse;
import com.pm.model.upgrade.UpgradeMemberResponse;
import com.pm.model.upgrade.ValidateBillingResponse;

public interface ContentService {

    @POST("/api/GetPromotions")
    @Headers("Content-Type: application/json")
    Call<GetPromotionsResponse> getPromotions(@Body JsonObject request);

    @POST("/api/GetUpgradePackages")
    @Headers("Content-Type: application/json")
    Call<GetUpgradePackagesResponse> getUpgradePackages(@Body JsonObject request);

    @POST("/api/UpgradeMember")
    @Headers("Content-Type: application/json")
    Call<UpgradeMemberResponse> upgradeMember(@Body JsonObject request);

    @POST("/api/ValidateBilling")
    @Headers("Content-Type: application/json")
    Call<ValidateBillingResponse> validateBilling(@Body JsonObject request);

    @POST("/api/LogUpgradeImpression")
    @Headers("Content-Type: application/json")
    Call<LogUpgradeImpressionResponse> logUpgradeImpression(@Body JsonObject request);

    @POST("/api/SetOrderForImpression")
    @Headers("Content-Type: application/json")
    Call<SetOrderForImpressionResponse> setOrderForImpression(@Body JsonObject request);
}
