package com.pm.android.registration;

import android.view.View;

/**
 * Forwards clicks to continueRegistration of the greeting fragment. It is built only through
 * create, because the constructor is private.
 */
final class GreetingThirdClickListener implements View.OnClickListener {
    private final RegistrationGreetingFragment fragment;

    private GreetingThirdClickListener(final RegistrationGreetingFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final RegistrationGreetingFragment fragment) {
        return new GreetingThirdClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.continueRegistration();
    }
}
