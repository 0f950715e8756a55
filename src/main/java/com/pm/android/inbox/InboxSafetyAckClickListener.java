/*
 * Click listener that forwards each click, with its view, to the wrapped fragment's onAcceptClick;
 * the create factory is the only way to build one.
 */
package com.pm.android.inbox;

import android.view.View;

final class InboxSafetyAckClickListener implements View.OnClickListener {
    private final InboxSafetyFragment fragment;

    private InboxSafetyAckClickListener(InboxSafetyFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(InboxSafetyFragment fragment) {
        return new InboxSafetyAckClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onAcceptClick(view);
    }
}
