package com.pm.android.fragments;

import com.pm.data.request.ImInterestedRequest;

/**
 * Passes each ImInterestedRequest to ImInterestedFragment.access$3000 for the fragment given to
 * create; other input types fail the cast.
 */
final class ImInterestedRequestErrorHandler implements rx.b.b {
    private final ImInterestedFragment fragment;

    private ImInterestedRequestErrorHandler(ImInterestedFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.b.b create(ImInterestedFragment fragment) {
        return new ImInterestedRequestErrorHandler(fragment);
    }

    @Override
    public void call(Object request) {
        ImInterestedFragment.access$3000(fragment, (ImInterestedRequest) request);
    }
}
