/*
 * Adapts an RxJava callback so that each emitted ApiResponse reaches onProfileUpdated on the
 * greeting fragment.
 */
package com.pm.android.registration;

import com.pm.data.ApiResponse;

import rx.functions.Action1;

final class OneClickGreetingDataAction implements Action1 {
  private final RegistrationOneClickGreetingFragment fragment;

  private OneClickGreetingDataAction(RegistrationOneClickGreetingFragment registrationOneClickGreetingFragment) {
    this.fragment = registrationOneClickGreetingFragment;
  }

  public static Action1 create(RegistrationOneClickGreetingFragment registrationOneClickGreetingFragment) {
    return new OneClickGreetingDataAction(registrationOneClickGreetingFragment);
  }

  public void call(Object obj) {
    // Action1 is raw, so a value of any other type fails this cast with ClassCastException.
    this.fragment.onProfileUpdated((ApiResponse) obj);
  }
}
