/*
 * Click listener built for each inbox row. It captures that row's interaction and member profile,
 * so a click passes those exact objects, together with the clicked view, to
 * InboxAdapter.onMessageClicked.
 */
package com.pm.android.inbox;

import android.view.View;

import com.pm.model.interaction.Interaction;
import com.pm.model.profile.MemberProfile;

final class InteractionClickListener implements View.OnClickListener {
    private final InboxAdapter adapter;
    private final Interaction interaction;
    private final MemberProfile profile;

    private InteractionClickListener(InboxAdapter adapter, Interaction interaction, MemberProfile profile) {
        this.adapter = adapter;
        this.interaction = interaction;
        this.profile = profile;
    }

    public static View.OnClickListener create(InboxAdapter adapter, Interaction interaction, MemberProfile profile) {
        return new InteractionClickListener(adapter, interaction, profile);
    }

    @Override
    public void onClick(View view) {
        // The interaction object itself is captured, so its read flag is read at click time rather
        // than at bind time.
        adapter.onMessageClicked(interaction, profile, view);
    }
}
