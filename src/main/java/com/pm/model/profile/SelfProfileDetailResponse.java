/*
 * The logged-in member's own profile, with a MemberStatus and an AutoLoginDetail alongside it. The
 * test login reads getProfile() from it and caches that profile.
 */
package com.pm.model.profile;

import com.pm.model.core.Response;
import com.pm.model.member.MemberStatus;

public class SelfProfileDetailResponse extends Response {
    private MemberProfile Profile;
    private MemberStatus Status;
    private AutoLoginDetail AutoLoginDetail;

    public MemberProfile getProfile() {
        return Profile;
    }

    public MemberStatus getStatus() {
        return Status;
    }

    public AutoLoginDetail getAutoLoginDetail() {
        return AutoLoginDetail;
    }
}
