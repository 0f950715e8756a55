/*
 * Routes clicks to onFacebookButtonClick on the photos fragment with the clicked view.
 */
package com.pm.android.registration;

import android.view.View;

final class PhotosThirdClickListener implements View.OnClickListener {
  private final RegistrationPhotosFragment fragment;

  private PhotosThirdClickListener(RegistrationPhotosFragment registrationPhotosFragment) {
    this.fragment = registrationPhotosFragment;
  }

  public static View.OnClickListener create(RegistrationPhotosFragment registrationPhotosFragment) {
    return new PhotosThirdClickListener(registrationPhotosFragment);
  }

  public void onClick(View view) {
    // The handler runs on the thread that dispatched the click and finishes before onClick
    // returns.
    this.fragment.onFacebookButtonClick(view);
  }
}
