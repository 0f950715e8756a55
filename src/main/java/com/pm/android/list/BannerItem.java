package com.pm.android.list;

/**
 * The banner's place in the profile list.
 */
public class BannerItem extends ProfileListItem {
}
