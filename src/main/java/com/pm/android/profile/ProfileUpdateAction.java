/*
 * Adapts a ProfileFragment to the raw rx Action1 type, casting each argument to MemberProfile, so
 * a value of another type fails with ClassCastException.
 */
package com.pm.android.profile;

import com.pm.model.profile.MemberProfile;

// Forwards each loaded profile to the fragment
final class ProfileUpdateAction implements rx.functions.Action1 {
    private final ProfileFragment fragment;

    /**
     * Private, so create is the only way to build one.
     */
    private ProfileUpdateAction(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1 create(ProfileFragment fragment) {
        return new ProfileUpdateAction(fragment);
    }

    @Override
    public void call(Object o) {
        fragment.onProfileLoaded((MemberProfile) o);
    }
}
