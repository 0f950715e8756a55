package com.pm.android.profile;

import rx.functions.Action1;

/**
 * Wraps a ProfileFragment as an Rx Action1 that passes the received message to
 * showMessage.
 */
final class ProfileFragmentCallback implements Action1<String> {

    private final ProfileFragment fragment;

    public static Action1<String> create(final ProfileFragment _fragment) {
        return new ProfileFragmentCallback(_fragment);
    }

    private ProfileFragmentCallback(ProfileFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void call(final String message) {
        fragment.showMessage(message);
    }

}
