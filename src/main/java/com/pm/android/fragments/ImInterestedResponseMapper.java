package com.pm.android.fragments;

import com.pm.data.ApiResponse;

/**
 * Maps each response through ImInterestedFragment.access$2800 for the fragment given to create;
 * input must be an ApiResponse.
 */
final class ImInterestedResponseMapper implements rx.b.e {
    private final ImInterestedFragment fragment;

    private ImInterestedResponseMapper(ImInterestedFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.b.e create(ImInterestedFragment fragment) {
        return new ImInterestedResponseMapper(fragment);
    }

    @Override
    public Object call(Object response) {
        return ImInterestedFragment.access$2800(fragment, (ApiResponse) response);
    }
}
