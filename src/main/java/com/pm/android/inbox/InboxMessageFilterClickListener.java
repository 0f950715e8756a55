/*
 * Click listener that forwards each click, with the clicked view, to the wrapped fragment's
 * onBlockClick; instances come only from the create factory method.
 */
package com.pm.android.inbox;

import android.view.View;

final class InboxMessageFilterClickListener implements View.OnClickListener {
    private final InboxMessageFragment fragment;

    private InboxMessageFilterClickListener(InboxMessageFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(InboxMessageFragment fragment) {
        return new InboxMessageFilterClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onBlockClick(view);
    }
}
