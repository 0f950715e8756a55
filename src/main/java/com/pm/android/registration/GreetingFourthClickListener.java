package com.pm.android.registration;

import android.view.View;

/**
 * Forwards clicks to skipAbout of the greeting fragment. It is built only through
 * create, because the constructor is private.
 */
final class GreetingFourthClickListener implements View.OnClickListener {
    private final RegistrationGreetingFragment fragment;

    private GreetingFourthClickListener(final RegistrationGreetingFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final RegistrationGreetingFragment fragment) {
        return new GreetingFourthClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.skipAbout();
    }
}
