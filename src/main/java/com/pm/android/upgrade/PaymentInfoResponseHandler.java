package com.pm.android.upgrade;

import com.pm.data.ApiResponse;

import rx.functions.Action1;

/**
 * Passes each emitted value to onSelfProfileResponse on the fragment. A value that is not an ApiResponse
 * fails the cast.
 */
final class PaymentInfoResponseHandler implements Action1 {
  private final UpgradePaymentInformationFragment fragment;

  private PaymentInfoResponseHandler(UpgradePaymentInformationFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(final UpgradePaymentInformationFragment fragment) {
    return new PaymentInfoResponseHandler(fragment);
  }

  @Override public void call(final Object arg) {
    fragment.onSelfProfileResponse((ApiResponse) arg);
  }
}
