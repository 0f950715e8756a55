/*
 * Wraps one MemberProfile returned by a profile-detail call; it is null when the JSON lacks it.
 */
package com.pm.model.profile;

import com.pm.model.core.Response;

public class ProfileDetailResponse extends Response {
    private MemberProfile Profile;

    public MemberProfile getProfile() {
        return Profile;
    }
}
