package com.pm.android.registration;

import android.view.View;

/**
 * Forwards every click to registrationoneclickgreeting_carousel_previous_text; the listener keeps a strong reference to the fragment
 * while it is attached.
 */
final class OneClickGreetingSecondClickListener implements View.OnClickListener {
  private final RegistrationOneClickGreetingFragment fragment;

  private OneClickGreetingSecondClickListener(RegistrationOneClickGreetingFragment registrationOneClickGreetingFragment) {
    this.fragment = registrationOneClickGreetingFragment;
  }

  public static View.OnClickListener create(RegistrationOneClickGreetingFragment registrationOneClickGreetingFragment) {
    return new OneClickGreetingSecondClickListener(registrationOneClickGreetingFragment);
  }

  public void onClick(View view) {
    this.fragment.registrationoneclickgreeting_carousel_previous_text(view);
  }
}
