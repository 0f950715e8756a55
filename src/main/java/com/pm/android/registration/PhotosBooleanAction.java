/*
 * Adapts an RxJava callback so that each emitted Boolean goes to onGalleryUploadDone on the photos
 * fragment.
 */
package com.pm.android.registration;

import rx.functions.Action1;

final class PhotosBooleanAction implements Action1 {
  private final RegistrationPhotosFragment fragment;

  private PhotosBooleanAction(RegistrationPhotosFragment registrationPhotosFragment) {
    this.fragment = registrationPhotosFragment;
  }

  public static Action1 create(RegistrationPhotosFragment registrationPhotosFragment) {
    return new PhotosBooleanAction(registrationPhotosFragment);
  }

  public void call(Object obj) {
    // A non-Boolean value fails this cast, while null passes through to the fragment.
    this.fragment.onGalleryUploadDone((Boolean) obj);
  }
}
