/*
 * Adapts an rx Action1 to ConnectFragment. It remembers one request's refresh and paged flags and
 * hands each emitted response, with those flags, to forwardInteractions.
 */
package com.pm.android.connect;

import com.pm.data.ApiResponse;

final class InteractionsCallback implements rx.functions.Action1 {
    private final ConnectFragment fragment;
    private final boolean refresh;
    private final boolean paged;

    private InteractionsCallback(ConnectFragment fragment, boolean refresh, boolean paged) {
        this.fragment = fragment;
        this.refresh = refresh;
        this.paged = paged;
    }

    public static rx.functions.Action1 create(ConnectFragment fragment, boolean refresh, boolean paged) {
        return new InteractionsCallback(fragment, refresh, paged);
    }

    @Override
    public void call(Object t) {
        this.fragment.forwardInteractions(refresh, paged, (ApiResponse) t);
    }
}
