package com.pm.android.upgrade;

import rx.functions.Action1;

/**
 * Passes each emitted value to updateTimer as a Long. A null passes the cast unchanged.
 */
final class PackageSelectionIdHandler implements Action1 {
  private final UpgradePackageSelectionFragment fragment;

  private PackageSelectionIdHandler(UpgradePackageSelectionFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(final UpgradePackageSelectionFragment fragment) {
    return new PackageSelectionIdHandler(fragment);
  }

  @Override public void call(final Object arg) {
    fragment.updateTimer((java.lang.Long) arg);
  }
}
