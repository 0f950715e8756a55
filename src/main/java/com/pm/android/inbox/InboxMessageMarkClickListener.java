/*
 * Click listener that forwards each click, with the clicked view, to the wrapped fragment's
 * onEditTextClick; instances come only from the create factory method.
 */
package com.pm.android.inbox;

import android.view.View;

final class InboxMessageMarkClickListener implements View.OnClickListener {
    private final InboxMessageFragment fragment;

    private InboxMessageMarkClickListener(InboxMessageFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(InboxMessageFragment fragment) {
        return new InboxMessageMarkClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onEditTextClick(view);
    }
}
