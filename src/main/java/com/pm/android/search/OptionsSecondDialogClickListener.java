package com.pm.android.search;

import android.view.View;

import com.pm.android.fragments.GenericDialog;

/**
 * Holds the dialog because dismissDialog is static and needs it passed in with the
 * view.
 */
final class OptionsSecondDialogClickListener implements View.OnClickListener {
  private final GenericDialog dialog;

  private OptionsSecondDialogClickListener(GenericDialog genericDialog) {
    this.dialog = genericDialog;
  }

  public static View.OnClickListener create(GenericDialog genericDialog) {
    return new OptionsSecondDialogClickListener(genericDialog);
  }

  public void onClick(View view) {
    SearchOptionsActivity.dismissDialog(this.dialog, view);
  }
}
