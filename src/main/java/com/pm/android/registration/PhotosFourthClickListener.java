/*
 * Routes clicks to onUploadButtonClick on the photos fragment with the clicked view; create is the
 * only way to build one, since the constructor is private.
 */
package com.pm.android.registration;

import android.view.View;

final class PhotosFourthClickListener implements View.OnClickListener {
  private final RegistrationPhotosFragment fragment;

  private PhotosFourthClickListener(RegistrationPhotosFragment registrationPhotosFragment) {
    this.fragment = registrationPhotosFragment;
  }

  public static View.OnClickListener create(RegistrationPhotosFragment registrationPhotosFragment) {
    return new PhotosFourthClickListener(registrationPhotosFragment);
  }

  public void onClick(View view) {
    this.fragment.onUploadButtonClick(view);
  }
}
