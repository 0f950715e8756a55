/*
 * Adapts an RxJava callback so that each emitted ApiResponse goes to onLocationResponse on the
 * start fragment, which stays referenced until the action itself is dropped.
 */
package com.pm.android.registration;

import com.pm.data.ApiResponse;

import rx.functions.Action1;

final class StartSecondDataAction implements Action1 {
  private final RegistrationStartFragment fragment;

  private StartSecondDataAction(RegistrationStartFragment registrationStartFragment) {
    this.fragment = registrationStartFragment;
  }

  public static Action1 create(RegistrationStartFragment registrationStartFragment) {
    return new StartSecondDataAction(registrationStartFragment);
  }

  public void call(Object obj) {
    this.fragment.onLocationResponse((ApiResponse) obj);
  }
}
