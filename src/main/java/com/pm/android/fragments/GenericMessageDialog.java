/*
 * Shows a message dialog with a plain-text header, an HTML body and one OK button that dismisses
 * it. The header, content and modal flag travel in the arguments bundle and are read in
 * onCreateView before the views are bound.
 */
package com.pm.android.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;

public class GenericMessageDialog extends DialogFragment {
    private String header;
    private String content;
    private boolean modal;
    private Button okButton;
    private TextView headerView;
    private TextView contentView;

    /**
     * Non-modal by default, so back presses and outside touches close the dialog.
     */
    public static GenericMessageDialog newInstance(String header, String content) {
        return newInstance(header, content, false);

    }

    /**
     * The bundle keys here must match those read in loadArguments.
     */
    public static GenericMessageDialog newInstance(String header, String content, boolean modal) {
        GenericMessageDialog fragment = new GenericMessageDialog();
        Bundle args = new Bundle();
        args.putString("header", header);
        args.putString("content", content);
        args.putBoolean("modal", modal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.loadArguments();
        // Must come after loadArguments so the modal flag read from the arguments is used.
        this.setCancelable(!this.modal);
        // 1 is Window.FEATURE_NO_TITLE; the layout's own header view takes the place of the window
        // title.
        this.getDialog().getWindow().requestFeature(1);
        View view = inflater.inflate(R.layout.dialog_genericmessage, container, false);
        this.bindViews(view);
        return view;
    }

    private void loadArguments() {
        Bundle args = this.getArguments();
        if (args != null) {
            this.header = args.getString("header");
            this.content = args.getString("content");
            this.modal = args.getBoolean("modal", false);
        }

    }

    private void bindViews(View view) {
        this.okButton = (Button) view.findViewById(R.id.dialog_genericmessage_btn_ok);
        this.headerView = (TextView) view.findViewById(R.id.dialog_genericmessage_txt_header);
        this.contentView = (TextView) view.findViewById(R.id.dialog_genericmessage_txt_content);
        this.headerView.setText(this.header);
        // The content is parsed as HTML, so markup such as bold text and links is rendered rather
        // than shown as tags.
        this.contentView.setText(Html.fromHtml(this.content));
        // LinkMovementMethod makes links in the HTML respond to taps; without it they would be
        // displayed but not clickable.
        this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GenericMessageDialog.this.dismiss();
            }
        });
    }
}
