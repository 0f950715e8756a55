package com.pm.android.fragments;

import com.pm.data.request.ImInterestedRequest;

/**
 * Passes each ImInterestedRequest to ImInterestedFragment.setSearchRequest for the fragment given to
 * create; other input types fail the cast.
 */
final class ImInterestedRequestHandler implements rx.functions.Action1 {
    private final ImInterestedFragment fragment;

    private ImInterestedRequestHandler(ImInterestedFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1 create(ImInterestedFragment fragment) {
        return new ImInterestedRequestHandler(fragment);
    }

    @Override
    public void call(Object request) {
        fragment.setSearchRequest((ImInterestedRequest) request);
    }
}
