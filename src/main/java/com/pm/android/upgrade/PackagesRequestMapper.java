package com.pm.android.upgrade;

import com.pm.data.ApiResponse;
import com.pm.data.request.GetUpgradePackagesRequest;

import rx.functions.Func1;

/**
 * Keeps the fragment and the original request so withPromotion gets both alongside each response. A
 * value that is not an ApiResponse fails the cast.
 */
final class PackagesRequestMapper implements Func1 {
  private final UpgradePackageSelectionFragment fragment;

  private final GetUpgradePackagesRequest request;

  private PackagesRequestMapper(UpgradePackageSelectionFragment fragment,
      GetUpgradePackagesRequest request) {
    this.fragment = fragment;
    this.request = request;
  }

  public static Func1 create(final UpgradePackageSelectionFragment fragment,
      final GetUpgradePackagesRequest request) {
    return new PackagesRequestMapper(fragment, request);
  }

  @Override public Object call(final Object arg) {
    return fragment.withPromotion(request, (ApiResponse) arg);
  }
}
