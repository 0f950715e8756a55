/*
 * Stateless shared Action1 that casts each emitted value to ApiResponse and passes it to
 * InboxFragment.trackSwipeDelete; a value of any other type throws ClassCastException.
 */
package com.pm.android.inbox;

import com.pm.data.ApiResponse;

final class InboxFragmentResultAction implements rx.functions.Action1 {
    private static final InboxFragmentResultAction INSTANCE = new InboxFragmentResultAction();

    private InboxFragmentResultAction() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        InboxFragment.trackSwipeDelete((ApiResponse) o);
    }
}
