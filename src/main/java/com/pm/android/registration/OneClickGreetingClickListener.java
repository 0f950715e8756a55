/*
 * Click listener built only through create, since its constructor is private; each click passes
 * the clicked view on to onNextClicked of the one-click greeting fragment it holds.
 */
package com.pm.android.registration;

import android.view.View;

final class OneClickGreetingClickListener implements View.OnClickListener {
    private final RegistrationOneClickGreetingFragment fragment;

    private OneClickGreetingClickListener(final RegistrationOneClickGreetingFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final RegistrationOneClickGreetingFragment fragment) {
        return new OneClickGreetingClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onNextClicked(view);
    }
}
