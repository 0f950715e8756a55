package com.pm.android.fragments;

import android.view.View;

/**
 * Forwards each click to ImInterestedFragment.dismissDialog together with the GenericDialog given to
 * create.
 */
final class GenericDialogClickListener implements View.OnClickListener {

    private final GenericDialog dialog;

    private GenericDialogClickListener(GenericDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(GenericDialog dialog) {
        return new GenericDialogClickListener(dialog);
    }

    @Override
    public void onClick(View view) {
        ImInterestedFragment.dismissDialog(dialog, view);
    }
}
