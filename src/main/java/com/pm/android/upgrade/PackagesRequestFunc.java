/*
 * Adapts UpgradePackageSelectionFragment.fetchPackages to an Rx Func1 through one shared stateless
 * instance; any input that is not a GetUpgradePackagesRequest fails the cast.
 */
package com.pm.android.upgrade;

import com.pm.data.request.GetUpgradePackagesRequest;

import rx.functions.Func1;

final class PackagesRequestFunc implements Func1 {
  private static final PackagesRequestFunc INSTANCE = new PackagesRequestFunc();

  private PackagesRequestFunc() {
  }

  public static Func1 getInstance() {
    return INSTANCE;
  }

  @Override public Object call(final Object arg) {
    return UpgradePackageSelectionFragment.fetchPackages((GetUpgradePackagesRequest) arg);
  }
}
