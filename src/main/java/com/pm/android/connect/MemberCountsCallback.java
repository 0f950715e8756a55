/*
 * Adapts an rx Action1 to ConnectFragment by passing each emitted member-counts response to
 * forwardMemberCounts.
 */
package com.pm.android.connect;

import com.pm.data.ApiResponse;

final class MemberCountsCallback implements rx.functions.Action1 {
    private final ConnectFragment fragment;

    private MemberCountsCallback(ConnectFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1 create(ConnectFragment fragment) {
        return new MemberCountsCallback(fragment);
    }

    @Override
    public void call(Object t) {
        fragment.forwardMemberCounts((ApiResponse) t);
    }
}
