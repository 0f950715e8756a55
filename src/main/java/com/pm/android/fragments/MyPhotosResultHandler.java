package com.pm.android.fragments;

import com.pm.data.ApiResponse;

/**
 * Passes each ApiResponse to MyPhotosFragment.access$1400 for the fragment given to create; other
 * input types fail the cast.
 */
final class MyPhotosResultHandler implements rx.b.b {
    private final MyPhotosFragment fragment;

    private MyPhotosResultHandler(MyPhotosFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.b.b create(MyPhotosFragment fragment) {
        return new MyPhotosResultHandler(fragment);
    }

    @Override
    public void call(Object response) {
        MyPhotosFragment.access$1400(fragment, (ApiResponse) response);
    }
}
