/*
 * Adapts an RxJava callback so that each emitted Bitmap is handed to onPhotoLoaded on the
 * photo-confirm fragment, and keeps that fragment referenced for as long as the action lives.
 */
package com.pm.android.registration;

import android.graphics.Bitmap;

import rx.functions.Action1;

final class PhotoConfirmBitmapAction implements Action1 {
  private final RegistrationPhotoConfirmFragment fragment;

  private PhotoConfirmBitmapAction(RegistrationPhotoConfirmFragment registrationPhotoConfirmFragment) {
    this.fragment = registrationPhotoConfirmFragment;
  }

  public static Action1 create(RegistrationPhotoConfirmFragment registrationPhotoConfirmFragment) {
    return new PhotoConfirmBitmapAction(registrationPhotoConfirmFragment);
  }

  public void call(Object obj) {
    this.fragment.onPhotoLoaded((Bitmap) obj);
  }
}
