package com.pm.android.upgrade;

import com.pm.data.ApiResponse;

import rx.functions.Action1;

/**
 * Passes each emitted value to onImpressionResult on the fragment. A value that is not an ApiResponse
 * fails the cast.
 */
final class PackageSelectionResponseHandler implements Action1 {
  private final UpgradePackageSelectionFragment fragment;

  private PackageSelectionResponseHandler(UpgradePackageSelectionFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(final UpgradePackageSelectionFragment fragment) {
    return new PackageSelectionResponseHandler(fragment);
  }

  @Override public void call(final Object arg) {
    fragment.onImpressionResult((ApiResponse) arg);
  }
}
