package com.pm.android.profile;

/**
 * Clicks on the profile screen that its fragment handles; none of them carries arguments.
 */
public interface ProfileListener {
    void onMoreClick();

    void onEditClick();

    void onContactClick();

    void onProfileError();

    void onPhotoClick();
}
