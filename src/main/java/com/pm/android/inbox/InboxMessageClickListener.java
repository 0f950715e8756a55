/*
 * Click listener that forwards each click, with its view, to the wrapped fragment's
 * onPreReplyClick; the create factory is the only way to build one.
 */
package com.pm.android.inbox;

import android.view.View;

final class InboxMessageClickListener implements View.OnClickListener {
    private final InboxMessageFragment fragment;

    private InboxMessageClickListener(InboxMessageFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(InboxMessageFragment fragment) {
        return new InboxMessageClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onPreReplyClick(view);
    }
}
