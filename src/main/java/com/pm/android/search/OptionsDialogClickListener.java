package com.pm.android.search;

import android.view.View;

import com.pm.android.fragments.GenericDialog;

/**
 * Holds the dialog because dismissDialog2 is static and needs it passed in with
 * the view.
 */
final class OptionsDialogClickListener implements View.OnClickListener {
  private final GenericDialog dialog;

  private OptionsDialogClickListener(GenericDialog genericDialog) {
    this.dialog = genericDialog;
  }

  public static View.OnClickListener create(GenericDialog genericDialog) {
    return new OptionsDialogClickListener(genericDialog);
  }

  public void onClick(View view) {
    SearchOptionsActivity.dismissDialog2(this.dialog, view);
  }
}
