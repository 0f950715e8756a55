package com.pm.android.list;

/**
 * A row of the profile list: a member (MemberProfileItem) or the banner (BannerItem).
 */
public abstract class ProfileListItem {
}
