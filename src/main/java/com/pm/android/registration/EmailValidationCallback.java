/*
 * Rx callback built only through create, since its constructor is private; each emitted
 * ApiResponse is handed unchanged to onEmailValidated of the email fragment it holds.
 */
package com.pm.android.registration;

import com.pm.data.ApiResponse;

final class EmailValidationCallback implements rx.functions.Action1<ApiResponse> {
    private final RegistrationEmailFragment fragment;

    private EmailValidationCallback(final RegistrationEmailFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1<ApiResponse> create(final RegistrationEmailFragment fragment) {
        return new EmailValidationCallback(fragment);
    }

    @Override
    public void call(ApiResponse response) {
        fragment.onEmailValidated(response);
    }
}
