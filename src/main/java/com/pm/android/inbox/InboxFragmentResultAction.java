package com.pm.android.inbox;

import com.pm.data.ApiResponse;

/**
 * A shared stateless instance. Each value passed to call must be an ApiResponse, or the cast
 * fails.
 */
final class InboxFragmentResultAction implements rx.b.b {
    private static final InboxFragmentResultAction INSTANCE = new InboxFragmentResultAction();

    private InboxFragmentResultAction() {
    }

    public static rx.b.b getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        InboxFragment.trackSwipeDelete((ApiResponse) o);
    }
}
