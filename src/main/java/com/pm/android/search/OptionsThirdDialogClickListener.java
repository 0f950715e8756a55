package com.pm.android.search;

import android.view.View;

import com.pm.android.fragments.GenericDialog;

/**
 * Holds the dialog because dismissHeightDialog is static and needs it passed in with the
 * view.
 */
final class OptionsThirdDialogClickListener implements View.OnClickListener {
  private final GenericDialog dialog;

  private OptionsThirdDialogClickListener(GenericDialog genericDialog) {
    this.dialog = genericDialog;
  }

  public static View.OnClickListener create(GenericDialog genericDialog) {
    return new OptionsThirdDialogClickListener(genericDialog);
  }

  public void onClick(View view) {
    SearchOptionsActivity.dismissHeightDialog(this.dialog, view);
  }
}
