/*
 * create fills a fresh OptionsDialog with parallel lists of actions and labels. When the member
 * taps an item, its index picks the action, which is passed to ProfilePhotosActivity, and then the
 * caller's listener runs with a null view. The listener gets the choice only through the activity.
 */
package com.pm.android.ui.helpers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.pm.android.profile.ProfilePhotosActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The options menu of one of the member's own photos: add, or edit and delete, its caption; make
 * it primary and delete it when the photo allows. The picked option is stored on the activity
 * (setPhotoOptionsAction) before the listener runs.
 */
public class PhotoOptionsMenu {
    private final ProfilePhotosActivity activity;

    public PhotoOptionsMenu(ProfilePhotosActivity activity) {
        this.activity = activity;
    }

    public DialogFragment create(boolean hasCaption, boolean canEdit, View.OnClickListener listener) {
        OptionsDialog dialog = new OptionsDialog();
        dialog.activity = activity;
        dialog.listener = listener;
        // Caption options depend on hasCaption alone and photo options on canEdit alone. With both
        // true the items read Edit caption, Delete caption, Make primary photo, Delete photo; with
        // both false there is just Add caption.
        if (hasCaption) {
            dialog.add(PhotoOptionsSelectedAction.EditCaption, "Edit caption");
            dialog.add(PhotoOptionsSelectedAction.DeleteCaption, "Delete caption");
        } else {
            dialog.add(PhotoOptionsSelectedAction.AddCaption, "Add caption");
        }
        if (canEdit) {
            dialog.add(PhotoOptionsSelectedAction.MakePrimary, "Make primary photo");
            dialog.add(PhotoOptionsSelectedAction.DeletePhoto, "Delete photo");
        }
        return dialog;
    }

    /**
     * Its options are not kept when the screen is recreated: it then shows none.
     */
    public static class OptionsDialog extends DialogFragment {
        /**
         * actions and labels are filled only together through add, so index i of one matches index
         * i of the other.
         */
        private final List<PhotoOptionsSelectedAction> actions = new ArrayList<>();
        private final List<String> labels = new ArrayList<>();
        private ProfilePhotosActivity activity;
        private View.OnClickListener listener;

        void add(PhotoOptionsSelectedAction action, String label) {
            actions.add(action);
            labels.add(label);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped item's index in labels and so in actions; with
                            // both flags true, 2 is MakePrimary.
                            activity.setPhotoOptionsAction(actions.get(which));
                            listener.onClick(null);
                        }
                    })
                    .create();
        }
    }
}
