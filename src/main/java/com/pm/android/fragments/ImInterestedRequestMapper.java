/*
 * Used as an Rx Func1: each ImInterestedRequest becomes whatever buildSearchObservable returns for
 * the flag chosen in create, typically inside a flatMap. A non-ImInterestedRequest input fails the
 * cast.
 */
package com.pm.android.fragments;

import com.pm.data.request.ImInterestedRequest;

/**
 * Maps each request through ImInterestedFragment.buildSearchObservable, with the interested flag fixed at
 * creation.
 */
final class ImInterestedRequestMapper implements rx.functions.Func1 {
    private final boolean interested;

    private ImInterestedRequestMapper(boolean interested) {
        this.interested = interested;
    }

    public static rx.functions.Func1 create(boolean interested) {
        return new ImInterestedRequestMapper(interested);
    }

    @Override
    public Object call(Object request) {
        return ImInterestedFragment.buildSearchObservable(interested, (ImInterestedRequest) request);
    }
}
