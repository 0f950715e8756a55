package com.pm.android.upgrade;

import com.pm.data.ApiResponse;

import rx.functions.Action1;

/**
 * Forwards each emitted value to onPromotionsResponse. A value that is not an ApiResponse fails the cast.
 */
final class PaymentInfoStatusHandler implements Action1 {
  private final UpgradePaymentInformationFragment fragment;

  private PaymentInfoStatusHandler(UpgradePaymentInformationFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(final UpgradePaymentInformationFragment fragment) {
    return new PaymentInfoStatusHandler(fragment);
  }

  @Override public void call(final Object arg) {
    fragment.onPromotionsResponse((ApiResponse) arg);
  }
}
