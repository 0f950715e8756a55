/*
 * Click listener built only through create, since its constructor is private; each click passes
 * the clicked view on to onSkipClicked of the benefits fragment it holds.
 */
package com.pm.android.registration;

import android.view.View;

final class BenefitsSecondClickListener implements View.OnClickListener {
    private final RegistrationMemberBenefitsFragment fragment;

    private BenefitsSecondClickListener(final RegistrationMemberBenefitsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final RegistrationMemberBenefitsFragment fragment) {
        return new BenefitsSecondClickListener(fragment);
    }

    @Override
    public void onClick(final View view) {
        fragment.onSkipClicked(view);
    }
}
