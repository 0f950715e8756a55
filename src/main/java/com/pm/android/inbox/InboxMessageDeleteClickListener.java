/*
 * Click listener that forwards each click, with the clicked view, to the wrapped fragment's
 * onReportClick; instances come only from the create factory method.
 */
package com.pm.android.inbox;

import android.view.View;

final class InboxMessageDeleteClickListener implements View.OnClickListener {
    private final InboxMessageFragment fragment;

    private InboxMessageDeleteClickListener(InboxMessageFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(InboxMessageFragment fragment) {
        return new InboxMessageDeleteClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onReportClick(view);
    }
}
