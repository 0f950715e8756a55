package com.pm.android.inbox;

import com.pm.data.ApiResponse;

/**
 * A shared stateless instance that merges two ApiResponse values through
 * InboxFragment.combineRequests, keeping their order.
 */
final class InboxFragmentCombineFunc implements rx.b.f {
    private static final InboxFragmentCombineFunc INSTANCE = new InboxFragmentCombineFunc();

    private InboxFragmentCombineFunc() {
    }

    public static rx.b.f getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object o, Object o2) {
        return InboxFragment.combineRequests((ApiResponse) o, (ApiResponse) o2);
    }
}
