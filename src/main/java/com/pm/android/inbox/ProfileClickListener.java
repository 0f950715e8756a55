/*
 * Click listener built for each inbox row that captures the row's member profile and, on click,
 * calls InboxAdapter.openProfile with it and the clicked view.
 */
package com.pm.android.inbox;

import android.view.View;

import com.pm.model.profile.MemberProfile;

final class ProfileClickListener implements View.OnClickListener {
    private final InboxAdapter adapter;
    private final MemberProfile profile;

    private ProfileClickListener(InboxAdapter adapter, MemberProfile profile) {
        this.adapter = adapter;
        this.profile = profile;
    }

    public static View.OnClickListener create(InboxAdapter adapter, MemberProfile profile) {
        return new ProfileClickListener(adapter, profile);
    }

    @Override
    public void onClick(View view) {
        adapter.openProfile(profile, view);
    }
}
