/*
 * Every dialog is built on the given activity and skipped when that activity is finishing. Timed
 * messages are shown at once, and a main-looper handler posts their dismissal after the duration.
 * The progress dialog is the only dialog kept in a field, so hideProgress can close it later.
 * dialogStyle is read each time a dialog is shown, so a change affects later dialogs only.
 */
package com.pm.android.ui.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows the screen's messages (timed, dismissed after the given milliseconds), error messages,
 * a titled dialog and the progress dialog. Modal style keeps them from being cancelled by a tap.
 */
public class DialogHelper {
    public enum DialogStyle {
        Default,
        Modal
    }

    /**
     * Default display time in milliseconds, three seconds.
     */
    private static final int DEFAULT_DURATION = 3000;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DialogStyle dialogStyle = DialogStyle.Default;
    private ProgressDialog progressDialog;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void setDialogStyle(DialogStyle dialogStyle) {
        this.dialogStyle = dialogStyle;
    }

    public void showMessage(String message) {
        showMessage(message, DEFAULT_DURATION);
    }

    public void showMessage(String message, int duration) {
        showTimed(new AlertDialog.Builder(activity).setMessage(message), duration);
    }

    public void showErrorMessage(String message) {
        showErrorMessage(message, DEFAULT_DURATION);
    }

    public void showErrorMessage(String message, int duration) {
        showTimed(new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(message), duration);
    }

    public void showDialog(String title, String message) {
        if (activity.isFinishing()) {
            return;
        }
        Dialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
        // Modal style only blocks cancelling by back or an outside tap; the OK button still closes
        // the dialog.
        dialog.setCancelable(dialogStyle != DialogStyle.Modal);
        dialog.show();
    }

    public void showProgress(String message) {
        if (activity.isFinishing()) {
            return;
        }
        // Closing the previous progress dialog first keeps at most one shown and referenced.
        hideProgress();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(dialogStyle != DialogStyle.Modal);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes a second hideProgress call do nothing.
            progressDialog = null;
        }
    }

    private void showTimed(AlertDialog.Builder builder, int duration) {
        if (activity.isFinishing()) {
            return;
        }
        final Dialog dialog = builder.create();
        dialog.setCancelable(dialogStyle != DialogStyle.Modal);
        dialog.show();
        // Posting to the main looper runs the dismissal on the UI thread after duration
        // milliseconds, for example 3000 for showMessage(message).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the dismissal when the user has already closed the dialog, which is
                // possible unless it is modal, or when the activity is finishing.
                if (dialog.isShowing() && !activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        }, duration);
    }
}
