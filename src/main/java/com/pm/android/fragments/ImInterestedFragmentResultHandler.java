package com.pm.android.fragments;

import com.pm.data.ApiResponse;

/**
 * Hands each ApiResponse to owner.handleZipValidation. The key fixed at creation goes with every
 * response, so one handler serves exactly one key.
 */
final class ImInterestedFragmentResultHandler implements rx.functions.Action1 {

    private final ImInterestedFragment owner;
    private final String key;

    private ImInterestedFragmentResultHandler(ImInterestedFragment owner,
                                              String key) {
        this.owner = owner;
        this.key = key;
    }

    public static rx.functions.Action1 create(ImInterestedFragment owner,
                                String key) {
        return new ImInterestedFragmentResultHandler(owner, key);
    }

    @Override
    public void call(Object response) {
        owner.handleZipValidation((ApiResponse) response, key);
    }
}
