package com.pm.android.fragments;

import com.pm.data.ApiResponse;

/**
 * Maps each response through ImInterestedFragment.mapProfileResponse for the fragment given to create;
 * input must be an ApiResponse.
 */
final class ImInterestedResponseMapper implements rx.functions.Func1 {
    private final ImInterestedFragment fragment;

    private ImInterestedResponseMapper(ImInterestedFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Func1 create(ImInterestedFragment fragment) {
        return new ImInterestedResponseMapper(fragment);
    }

    @Override
    public Object call(Object response) {
        return fragment.mapProfileResponse((ApiResponse) response);
    }
}
