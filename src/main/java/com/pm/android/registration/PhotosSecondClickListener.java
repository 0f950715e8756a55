/*
 * Routes clicks to onSkipButtonClick on the photos fragment, passing the clicked view; the
 * listener keeps the fragment referenced for as long as a view holds it.
 */
package com.pm.android.registration;

import android.view.View;

final class PhotosSecondClickListener implements View.OnClickListener {
  private final RegistrationPhotosFragment fragment;

  private PhotosSecondClickListener(RegistrationPhotosFragment registrationPhotosFragment) {
    this.fragment = registrationPhotosFragment;
  }

  public static View.OnClickListener create(RegistrationPhotosFragment registrationPhotosFragment) {
    return new PhotosSecondClickListener(registrationPhotosFragment);
  }

  public void onClick(View view) {
    this.fragment.onSkipButtonClick(view);
  }
}
