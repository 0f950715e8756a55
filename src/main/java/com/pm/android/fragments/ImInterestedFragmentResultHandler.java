package com.pm.android.fragments;

import com.pm.data.ApiResponse;

/**
 * Hands each ApiResponse to owner.onZipValidated. The key fixed at creation goes with every
 * response, so one handler serves exactly one key.
 */
final class ImInterestedFragmentResultHandler implements rx.b.b {

    private final ImInterestedFragment$1 owner;
    private final String key;

    private ImInterestedFragmentResultHandler(ImInterestedFragment$1 owner,
                                              String key) {
        this.owner = owner;
        this.key = key;
    }

    public static rx.b.b create(ImInterestedFragment$1 owner,
                                String key) {
        return new ImInterestedFragmentResultHandler(owner, key);
    }

    @Override
    public void call(Object response) {
        owner.onZipValidated(key, (ApiResponse) response);
    }
}
