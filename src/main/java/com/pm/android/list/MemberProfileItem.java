/*
 * Wraps one MemberProfile as a list row, so that ProfileListAdapter can hold profile rows and
 * banner rows in one list and tell them apart by type.
 */
package com.pm.android.list;

import com.pm.model.profile.MemberProfile;

public class MemberProfileItem extends ProfileListItem{

    private MemberProfile profile;

    public MemberProfileItem(MemberProfile profile){
        this.profile = profile;
    }

    public MemberProfile getProfile() {
        return profile;
    }
}
