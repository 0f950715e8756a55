/*
 * Wraps a view supplied by the caller in a generic dialog frame. The caller has to set the content
 * view before the dialog creates its view; without one, onCreateView returns null. A title longer
 * than two characters is used as the dialog title, and any other title removes the title bar.
 */
package com.pm.android.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.peoplemedia.singleparentmeet.R;

public class GenericDialog extends DialogFragment {
    private String title;
    private boolean modal;
    /**
     * Kept only in memory and not in the arguments bundle, so a fragment recreated by the system
     * has no content view.
     */
    private View contentView;

    public final View getContentView() {
        return this.contentView;
    }

    public final void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public static GenericDialog newInstance(String title) {
        return newInstance(title, false);
    }

    /**
     * The title and modal flag go into arguments; the content view is supplied separately through
     * setContentView.
     */
    public static GenericDialog newInstance(String title, boolean modal) {
        GenericDialog fragment = new GenericDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("modal", modal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.loadArguments();
        // Modal dialogs cannot be closed with back or an outside touch.
        this.setCancelable(!this.modal);

        View view;
        if (this.getContentView() != null) {
            inflater.inflate(R.layout.dialog_iminterested_criteria, null);
            // A title of two characters or fewer counts as none, so "" or "Hi" removes the title
            // bar instead of showing a title.
            if (this.title.length() > 2) {
                this.getDialog().setTitle(this.title);
            } else {
                this.getDialog().getWindow().requestFeature(1);
            }
            view = inflater.inflate(R.layout.dialog_generic, container, false);
            LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.layout_main);
            // The caller's view is added into the generic layout's main container.
            mainLayout.addView(this.getContentView());
        } else {
            view = null;
        }

        return view;
    }

    private void loadArguments() {
        Bundle args = this.getArguments();
        if (args != null) {
            this.title = args.getString("title");
            this.modal = args.getBoolean("modal", false);
        }

    }
}
