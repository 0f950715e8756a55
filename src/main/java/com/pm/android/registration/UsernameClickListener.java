/*
 * Routes clicks to onNextClicked on the username fragment, passing the clicked view; instances
 * come only from create, because the constructor is private.
 */
package com.pm.android.registration;

import android.view.View;

final class UsernameClickListener implements View.OnClickListener {
  private final RegistrationUsernameFragment fragment;

  private UsernameClickListener(RegistrationUsernameFragment registrationUsernameFragment) {
    this.fragment = registrationUsernameFragment;
  }

  public static View.OnClickListener create(RegistrationUsernameFragment registrationUsernameFragment) {
    return new UsernameClickListener(registrationUsernameFragment);
  }

  public void onClick(View view) {
    this.fragment.onNextClicked(view);
  }
}
