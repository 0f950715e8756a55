/*
 * Adapts an RxJava callback so that each emitted ApiResponse goes to onZipValidationResponse on
 * the start fragment.
 */
package com.pm.android.registration;

import com.pm.data.ApiResponse;

import rx.functions.Action1;

final class StartDataAction implements Action1 {
  private final RegistrationStartFragment fragment;

  private StartDataAction(RegistrationStartFragment registrationStartFragment) {
    this.fragment = registrationStartFragment;
  }

  public static Action1 create(RegistrationStartFragment registrationStartFragment) {
    return new StartDataAction(registrationStartFragment);
  }

  public void call(Object obj) {
    // Values of any other type fail this cast, while null reaches the fragment as is.
    this.fragment.onZipValidationResponse((ApiResponse) obj);
  }
}
