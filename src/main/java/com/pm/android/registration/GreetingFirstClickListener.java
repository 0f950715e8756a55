package com.pm.android.registration;

import android.view.View;

/**
 * Forwards clicks to continueRegistration of the greeting fragment. It is built only through create,
 * because the constructor is private.
 */
final class GreetingFirstClickListener implements View.OnClickListener {
    private final RegistrationGreetingFragment fragment;

    private GreetingFirstClickListener(final RegistrationGreetingFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final RegistrationGreetingFragment fragment) {
        return new GreetingFirstClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.continueRegistration();
    }
}
