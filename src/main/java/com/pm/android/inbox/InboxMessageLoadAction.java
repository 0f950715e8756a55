/*
 * Action1 bound to one fragment that casts each emitted value to ApiResponse and hands it to
 * onMemberCountsResponse; a value of another type throws ClassCastException.
 */
package com.pm.android.inbox;

import com.pm.data.ApiResponse;

final class InboxMessageLoadAction implements rx.functions.Action1 {
    private final InboxMessageFragment fragment;

    private InboxMessageLoadAction(InboxMessageFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1 create(InboxMessageFragment fragment) {
        return new InboxMessageLoadAction(fragment);
    }

    @Override
    public void call(Object o) {
        fragment.onMemberCountsResponse((ApiResponse) o);
    }
}
