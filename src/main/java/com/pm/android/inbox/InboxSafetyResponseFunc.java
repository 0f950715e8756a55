/*
 * Stateless shared Func1 that maps a fetched ApiResponse to its acknowledged flag through
 * InboxSafetyHelper.extractAcknowledged, which also updates the cache.
 */
package com.pm.android.inbox;

import com.pm.data.ApiResponse;

final class InboxSafetyResponseFunc implements rx.functions.Func1 {
    private static final InboxSafetyResponseFunc INSTANCE = new InboxSafetyResponseFunc();

    private InboxSafetyResponseFunc() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return InboxSafetyHelper.extractAcknowledged((ApiResponse)o);
    }
}
