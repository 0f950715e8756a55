/*
 * Click listener that forwards each click, with the clicked view, to the wrapped fragment's
 * onReplyButtonClick; instances come only from the create factory method.
 */
package com.pm.android.inbox;

import android.view.View;

final class InboxMessageReplyClickListener implements View.OnClickListener {
    private final InboxMessageFragment fragment;

    private InboxMessageReplyClickListener(InboxMessageFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(InboxMessageFragment fragment) {
        return new InboxMessageReplyClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onReplyButtonClick(view);
    }
}
