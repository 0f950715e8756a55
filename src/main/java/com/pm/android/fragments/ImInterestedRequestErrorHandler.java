package com.pm.android.fragments;

import com.pm.data.request.ImInterestedRequest;

/**
 * Passes each ImInterestedRequest to ImInterestedFragment.persistRequest for the fragment given to
 * create; other input types fail the cast.
 */
final class ImInterestedRequestErrorHandler implements rx.functions.Action1 {
    private final ImInterestedFragment fragment;

    private ImInterestedRequestErrorHandler(ImInterestedFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1 create(ImInterestedFragment fragment) {
        return new ImInterestedRequestErrorHandler(fragment);
    }

    @Override
    public void call(Object request) {
        fragment.persistRequest((ImInterestedRequest) request);
    }
}
