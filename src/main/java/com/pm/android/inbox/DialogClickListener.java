/*
 * Click listener that, on click, hands its stored dialog and the clicked view to
 * InboxMessageFragment.dismissDialog; instances come only from the create factory.
 */
package com.pm.android.inbox;

import android.view.View;

import com.pm.android.fragments.GenericDialog;

final class DialogClickListener implements View.OnClickListener {
    private final GenericDialog dialog;

    private DialogClickListener(GenericDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(GenericDialog dialog) {
        return new DialogClickListener(dialog);
    }

    @Override
    public void onClick(View view) {
        InboxMessageFragment.dismissDialog(dialog, view);
    }
}
