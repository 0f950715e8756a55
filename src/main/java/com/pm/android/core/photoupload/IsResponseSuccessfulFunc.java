/*
 * Stateless shared filter for the profile refresh stream; it lets a response through only when
 * PhotoUploader.isResponseSuccessful finds it non-null and successful.
 */
package com.pm.android.core.photoupload;

import com.pm.data.ApiResponse;
import com.pm.model.profile.SelfProfileDetailResponse;

final class IsResponseSuccessfulFunc implements rx.functions.Func1 {

    private static final IsResponseSuccessfulFunc INSTANCE;

    static {
        INSTANCE = new IsResponseSuccessfulFunc();
    }

    private IsResponseSuccessfulFunc() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object response) {
        return PhotoUploader.isResponseSuccessful((ApiResponse<SelfProfileDetailResponse>) response);
    }
}
