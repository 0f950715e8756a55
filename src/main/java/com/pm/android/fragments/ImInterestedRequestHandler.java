package com.pm.android.fragments;

import com.pm.data.request.ImInterestedRequest;

/**
 * Passes each ImInterestedRequest to ImInterestedFragment.access$2900 for the fragment given to
 * create; other input types fail the cast.
 */
final class ImInterestedRequestHandler implements rx.b.b {
    private final ImInterestedFragment fragment;

    private ImInterestedRequestHandler(ImInterestedFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.b.b create(ImInterestedFragment fragment) {
        return new ImInterestedRequestHandler(fragment);
    }

    @Override
    public void call(Object request) {
        ImInterestedFragment.access$2900(fragment, (ImInterestedRequest) request);
    }
}
