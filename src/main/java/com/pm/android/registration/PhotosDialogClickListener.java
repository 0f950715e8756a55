package com.pm.android.registration;

import android.view.View;

import com.pm.android.fragments.GenericDialog;

/**
 * Holds the dialog, not a fragment, because dismissDialog is static and needs the dialog
 * passed in.
 */
final class PhotosDialogClickListener implements View.OnClickListener {
  private final GenericDialog dialog;

  private PhotosDialogClickListener(GenericDialog genericDialog) {
    this.dialog = genericDialog;
  }

  public static View.OnClickListener create(GenericDialog genericDialog) {
    return new PhotosDialogClickListener(genericDialog);
  }

  public void onClick(View view) {
    RegistrationPhotosFragment.dismissDialog(this.dialog, view);
  }
}
