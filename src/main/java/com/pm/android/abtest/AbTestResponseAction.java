/*
 * Adapts AbTestManager to the Action1 subscriber that fetchTests() passes to the request,
 * forwarding each emitted response to the manager's package-private onResponse.
 */
package com.pm.android.abtest;

import com.pm.data.ApiResponse;

final class AbTestResponseAction implements rx.functions.Action1<ApiResponse> {
    private final AbTestManager manager;

    private AbTestResponseAction(final AbTestManager manager) {
        this.manager = manager;
    }

    public static rx.functions.Action1 create(final AbTestManager manager) {
        return new AbTestResponseAction(manager);
    }

    @Override
    public void call(final ApiResponse response) {
        manager.onResponse(response);
    }
}
