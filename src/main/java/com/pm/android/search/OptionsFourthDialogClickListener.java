package com.pm.android.search;

import android.view.View;

import com.pm.android.fragments.GenericDialog;

/**
 * Holds the dialog because dismissAgeDialog is static and needs it passed in with
 * the view.
 */
final class OptionsFourthDialogClickListener implements View.OnClickListener {
  private final GenericDialog dialog;

  private OptionsFourthDialogClickListener(GenericDialog genericDialog) {
    this.dialog = genericDialog;
  }

  public static View.OnClickListener create(GenericDialog genericDialog) {
    return new OptionsFourthDialogClickListener(genericDialog);
  }

  public void onClick(View view) {
    SearchOptionsActivity.dismissAgeDialog(this.dialog, view);
  }
}
