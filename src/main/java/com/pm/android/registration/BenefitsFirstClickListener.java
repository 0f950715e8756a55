/*
 * Click listener built only through create, since its constructor is private; each click passes
 * the clicked view on to onNextClicked of the benefits fragment it holds.
 */
package com.pm.android.registration;

import android.view.View;

final class BenefitsFirstClickListener implements View.OnClickListener {
    private final RegistrationMemberBenefitsFragment fragment;

    private BenefitsFirstClickListener(final RegistrationMemberBenefitsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final RegistrationMemberBenefitsFragment fragment) {
        return new BenefitsFirstClickListener(fragment);
    }

    @Override
    public void onClick(final View view) {
        fragment.onNextClicked(view);
    }
}
