package com.pm.android.fragments;

import com.pm.data.request.ImInterestedRequest;

/**
 * Maps each request through ImInterestedFragment.access$2500, with the interested flag fixed at
 * creation.
 */
final class ImInterestedRequestMapper implements rx.b.e {
    private final boolean interested;

    private ImInterestedRequestMapper(boolean interested) {
        this.interested = interested;
    }

    public static rx.b.e create(boolean interested) {
        return new ImInterestedRequestMapper(interested);
    }

    @Override
    public Object call(Object request) {
        // Any input that is not an ImInterestedRequest fails here with ClassCastException.
        return ImInterestedFragment.access$2500(interested, (ImInterestedRequest) request);
    }
}
