/*
 * Callbacks that a bound profile row fires when it is tapped or when its favorite control is
 * toggled.
 */
package com.pm.android.list;

import android.view.View;

import com.pm.model.profile.Gender;

public interface ProfileActionListener {

    void onProfileSelected(View view, String encodedMemberId, Gender gender);
    void onFavoriteToggle(ProfileViewModel model);
}
