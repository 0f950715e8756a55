/*
 * Click listener that forwards every click, with the clicked view, to the wrapped fragment's
 * onMrcClick; instances are built only through create.
 */
package com.pm.android.inbox;

import android.view.View;

final class InboxFragmentClickListener implements View.OnClickListener {
    private final InboxFragment fragment;

    private InboxFragmentClickListener(InboxFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(InboxFragment fragment) {
        return new InboxFragmentClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onMrcClick(view);
    }
}
