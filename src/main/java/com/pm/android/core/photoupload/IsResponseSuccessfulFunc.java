package com.pm.android.core.photoupload;

import com.pm.data.ApiResponse;
import com.pm.model.profile.SelfProfileDetailResponse;

/**
 * Stateless, so a single shared instance serves every call. Returns false for a null or
 * unsuccessful response.
 */
final class IsResponseSuccessfulFunc implements rx.b.e {

    private static final IsResponseSuccessfulFunc INSTANCE;

    static {
        INSTANCE = new IsResponseSuccessfulFunc();
    }

    private IsResponseSuccessfulFunc() {
    }

    public static rx.b.e getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object response) {
        return PhotoUploader.isResponseSuccessful((ApiResponse<SelfProfileDetailResponse>) response);
    }
}
