/*
 * Shared stateless Rx callback that hands each emitted member-counts response to
 * MemberCountsManager, which stores the counts of a successful response and announces them.
 */
package com.pm.android.drawer;

final class CountsResponseAction implements rx.functions.Action1 {

    private static final CountsResponseAction INSTANCE = new CountsResponseAction();

    private CountsResponseAction() { }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        MemberCountsManager.forwardResponse(o);
    }
}
