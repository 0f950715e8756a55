/*
 * Shared stateless subscriber for the profile refresh stream; it passes each response that
 * IsResponseSuccessfulFunc let through to PhotoUploader.updateSelfProfile, which saves the profile
 * into ProfileCache.
 */
package com.pm.android.core.photoupload;

import com.pm.data.ApiResponse;
import com.pm.model.profile.SelfProfileDetailResponse;

final class UpdateProfileCallback implements rx.functions.Action1 {

    private static final UpdateProfileCallback INSTANCE;

    static {
        INSTANCE = new UpdateProfileCallback();
    }

    private UpdateProfileCallback() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object profile) {
        PhotoUploader.updateSelfProfile((ApiResponse<SelfProfileDetailResponse>) profile);
    }
}
