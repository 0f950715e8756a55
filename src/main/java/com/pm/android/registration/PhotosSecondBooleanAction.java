/*
 * Adapts an RxJava callback so that each emitted Boolean goes to onCameraUploadDone on the photos
 * fragment.
 */
package com.pm.android.registration;

import rx.functions.Action1;

final class PhotosSecondBooleanAction implements Action1 {
  private final RegistrationPhotosFragment fragment;

  private PhotosSecondBooleanAction(RegistrationPhotosFragment registrationPhotosFragment) {
    this.fragment = registrationPhotosFragment;
  }

  public static Action1 create(RegistrationPhotosFragment registrationPhotosFragment) {
    return new PhotosSecondBooleanAction(registrationPhotosFragment);
  }

  public void call(Object obj) {
    // Any non-Boolean emission throws ClassCastException at this cast.
    this.fragment.onCameraUploadDone((Boolean) obj);
  }
}
