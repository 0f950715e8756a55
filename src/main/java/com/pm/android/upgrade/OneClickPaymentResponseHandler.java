package com.pm.android.upgrade;

import com.pm.data.ApiResponse;

import rx.functions.Action1;

/**
 * Passes each emitted value to forwardProfileResponse on the fragment. A value that is not an ApiResponse
 * fails the cast.
 */
final class OneClickPaymentResponseHandler implements Action1 {
  private final UpgradeOneClickPaymentFragment fragment;

  private OneClickPaymentResponseHandler(UpgradeOneClickPaymentFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(final UpgradeOneClickPaymentFragment fragment) {
    return new OneClickPaymentResponseHandler(fragment);
  }

  @Override public void call(final Object arg) {
    fragment.forwardProfileResponse((ApiResponse) arg);
  }
}
