package com.pm.android.registration;

import android.view.View;

/**
 * Forwards every click to the fragment's onNextClicked, passing the clicked view through
 * unchanged.
 */
final class OneClickGreetingClickListener2 implements View.OnClickListener {
  private final RegistrationOneClickGreetingFragment fragment;

  private OneClickGreetingClickListener2(RegistrationOneClickGreetingFragment registrationOneClickGreetingFragment) {
    this.fragment = registrationOneClickGreetingFragment;
  }

  public static View.OnClickListener create(RegistrationOneClickGreetingFragment registrationOneClickGreetingFragment) {
    return new OneClickGreetingClickListener2(registrationOneClickGreetingFragment);
  }

  public void onClick(View view) {
    this.fragment.onNextClicked(view);
  }
}
