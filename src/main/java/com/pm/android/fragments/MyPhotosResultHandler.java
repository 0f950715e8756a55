package com.pm.android.fragments;

import com.pm.data.ApiResponse;

/**
 * Passes each ApiResponse to MyPhotosFragment.onProfileLoaded for the fragment given to create; other
 * input types fail the cast.
 */
final class MyPhotosResultHandler implements rx.functions.Action1 {
    private final MyPhotosFragment fragment;

    private MyPhotosResultHandler(MyPhotosFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1 create(MyPhotosFragment fragment) {
        return new MyPhotosResultHandler(fragment);
    }

    @Override
    public void call(Object response) {
        fragment.onProfileLoaded((ApiResponse) response);
    }
}
