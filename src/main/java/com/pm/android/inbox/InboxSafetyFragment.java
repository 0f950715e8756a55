/*
 * Shows the inbox safety notice, inserting the site domain into its title, info and pledge texts.
 * Either button stores the acknowledgement through InboxSafetyHelper and tells the hosting
 * activity's Listener, which is bound in onActivityCreated and dropped in onDestroy. The second
 * button also opens the safety info URL with ACTION_VIEW.
 */
package com.pm.android.inbox;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;

public class InboxSafetyFragment extends PeopleMediaFragment {

    private static final String TAG = InboxSafetyFragment.class.getSimpleName();

    public static InboxSafetyFragment newInstance(){
        return new InboxSafetyFragment();
    }

    private Listener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_inbox_safety, container, false);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getString(R.string.inbox_safety_title, getString(R.string.domain)));

        TextView safetyInfo = (TextView) view.findViewById(R.id.safetyInfo);
        safetyInfo.setText(getString(R.string.inbox_safety_info, getString(R.string.domain)));

        TextView safetyPledge = (TextView) view.findViewById(R.id.safetyPledge);
        safetyPledge.setText(getString(R.string.inbox_safety_pledge, getString(R.string.domain)));

        view.findViewById(R.id.accept).setOnClickListener(v -> onAcceptClick(v));

        view.findViewById(R.id.accept_more).setOnClickListener(v -> onAcceptMoreClick(v));

        return view;
    }

    void onAcceptClick(View v){
        acceptSafety();
    }

    void onAcceptMoreClick(View v){
        openSafetyInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A host that doesn't implement Listener fails here at once instead of at the first click.
        if (!(getActivity() instanceof Listener)) {
            throw new RuntimeException("Activity must implement InboxSafetyFragment.Listener");
        } else {
            listener = (Listener) getActivity();
        }
    }

    private void acceptSafety() {
        InboxSafetyHelper.acknowledgeSafety();
        // The check covers clicks that arrive after onDestroy has cleared the listener.
        if (listener != null) {
            listener.onAccepted();
        }
    }

    private void openSafetyInfo() {
        // The acknowledgement is stored and the host told before the URL opens, so the inbox is
        // already showing when the user comes back.
        acceptSafety();
        String url = getString(R.string.inbox_safety_additional_info_url);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    public interface Listener {
        void onAccepted();
    }
}
