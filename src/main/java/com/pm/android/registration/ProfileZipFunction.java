/*
 * Combiner for Observable.zip that turns a profile-detail response and a member-counts response
 * into one Pair of their payloads. It does this by delegating to
 * RegistrationUsernameFragment.combineResponses. getInstance hands out a single shared instance,
 * since the function holds no state.
 */
package com.pm.android.registration;

import android.support.v4.util.Pair;

import com.pm.data.ApiResponse;
import com.pm.model.member.MemberCountsResponse;
import com.pm.model.profile.SelfProfileDetailResponse;

import rx.functions.Func2;

/**
 * helper static function to zip two api response
 * 1. member profile details
 * 2. count details
 */
final class ProfileZipFunction implements Func2<
        ApiResponse<SelfProfileDetailResponse>,
        ApiResponse<MemberCountsResponse>,
        Pair<SelfProfileDetailResponse, MemberCountsResponse>> {

    /**
     * The function has no state, so this one instance serves every zip, and the private
     * constructor keeps other classes from creating more.
     */
    private static final ProfileZipFunction INSTANCE = new ProfileZipFunction();

    private ProfileZipFunction() {
    }

    public static Func2<
            ApiResponse<SelfProfileDetailResponse>,
            ApiResponse<MemberCountsResponse>,
            Pair<SelfProfileDetailResponse, MemberCountsResponse>> getInstance() {
        return INSTANCE;
    }

    @Override
    public Pair<SelfProfileDetailResponse, MemberCountsResponse> call(
            final ApiResponse<SelfProfileDetailResponse> apiResponse,
            final ApiResponse<MemberCountsResponse> apiResponse2) {

        return
                RegistrationUsernameFragment.combineResponses(apiResponse, apiResponse2);
    }
}
