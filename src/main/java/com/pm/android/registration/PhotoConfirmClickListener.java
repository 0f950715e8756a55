/*
 * Wraps the photo-confirm fragment in a View.OnClickListener, which can only be built through
 * create because the constructor is private.
 */
package com.pm.android.registration;

import android.view.View;

/**
 * Forwards every click to the photo-confirm fragment's registrationphotoconfirm_button_next, handing over the clicked
 * view.
 */
final class PhotoConfirmClickListener implements View.OnClickListener {
  private final RegistrationPhotoConfirmFragment fragment;

  private PhotoConfirmClickListener(RegistrationPhotoConfirmFragment registrationPhotoConfirmFragment) {
    this.fragment = registrationPhotoConfirmFragment;
  }

  public static View.OnClickListener create(RegistrationPhotoConfirmFragment registrationPhotoConfirmFragment) {
    return new PhotoConfirmClickListener(registrationPhotoConfirmFragment);
  }

  public void onClick(View view) {
    // The fragment handler runs on the thread that dispatched the click and finishes before
    // onClick returns.
    this.fragment.registrationphotoconfirm_button_next(view);
  }
}
