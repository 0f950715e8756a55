/*
 * Stateless shared Func2 that casts both inputs to ApiResponse and returns
 * InboxFragment.combineRequests of them; an input of any other type throws ClassCastException.
 */
package com.pm.android.inbox;

import com.pm.data.ApiResponse;

final class InboxFragmentCombineFunc implements rx.functions.Func2 {
    private static final InboxFragmentCombineFunc INSTANCE = new InboxFragmentCombineFunc();

    private InboxFragmentCombineFunc() {
    }

    public static rx.functions.Func2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o, Object o2) {
        return InboxFragment.combineRequests((ApiResponse) o, (ApiResponse) o2);
    }
}
