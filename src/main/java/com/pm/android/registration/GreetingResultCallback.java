/*
 * Rx callback built only through create, since its constructor is private; each emitted
 * ApiResponse is handed unchanged to onProfileUpdated of the greeting fragment it holds.
 */
package com.pm.android.registration;

import com.pm.data.ApiResponse;

final class GreetingResultCallback implements rx.functions.Action1<ApiResponse> {
    private final RegistrationGreetingFragment fragment;

    private GreetingResultCallback(final RegistrationGreetingFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1<ApiResponse> create(final RegistrationGreetingFragment fragment) {
        return new GreetingResultCallback(fragment);
    }

    @Override
    public void call(final ApiResponse response) {
        fragment.onProfileUpdated(response);
    }
}
