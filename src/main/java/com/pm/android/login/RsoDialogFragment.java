/*
 * Builds a title-less dialog whose body is the rso_problem HTML string with tappable links, plus a
 * button that dismisses it. LoginActivity creates it through newInstance.
 */
package com.pm.android.login;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.core.app.AppComponent;

/**
 * Dialog shown when a login attempt fails with an RSO error.
 */
public class RsoDialogFragment extends DialogFragment {

    static RsoDialogFragment newInstance() {
        return new RsoDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rso, container, false);

        TextView content = (TextView) view.findViewById(R.id.content);
        AppComponent.getInstance().getConfig().getEnvironment().getHost();
        content.setText(Html.fromHtml(getString(R.string.rso_problem)));
        // Makes the links parsed from the HTML respond to taps; without it they would render but
        // do nothing.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.dismiss).setOnClickListener(v -> onDismissClick(v));

        // requestFeature must run before the dialog's content is set, which happens after
        // onCreateView returns, so removing the title here takes effect.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    private void onDismissClick(View v) {
        dismiss();
    }
}
