/*
 * Routes clicks on whichever view it is set on to onLearnMoreClick of the photos fragment, passing
 * the clicked view.
 */
package com.pm.android.registration;

import android.view.View;

final class PhotosClickListener implements View.OnClickListener {
  private final RegistrationPhotosFragment fragment;

  private PhotosClickListener(RegistrationPhotosFragment registrationPhotosFragment) {
    this.fragment = registrationPhotosFragment;
  }

  public static View.OnClickListener create(RegistrationPhotosFragment registrationPhotosFragment) {
    return new PhotosClickListener(registrationPhotosFragment);
  }

  public void onClick(View view) {
    // The fragment stays reachable for as long as a view holds this listener.
    this.fragment.onLearnMoreClick(view);
  }
}
