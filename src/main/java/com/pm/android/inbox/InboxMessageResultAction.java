/*
 * Action1 bound to one fragment that casts each emitted value to ApiResponse and hands it to
 * handleMemberCounts; a value of another type throws ClassCastException.
 */
package com.pm.android.inbox;

import com.pm.data.ApiResponse;

final class InboxMessageResultAction implements rx.functions.Action1 {
    private final InboxMessageFragment fragment;

    private InboxMessageResultAction(InboxMessageFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1 create(InboxMessageFragment fragment) {
        return new InboxMessageResultAction(fragment);
    }

    @Override
    public void call(Object o) {
        fragment.handleMemberCounts((ApiResponse) o);
    }
}
