/*
 * Forwards every click on the view it is attached to, along with the clicked view, to the owning
 * NavDrawerActivity's handleNavClick. Instances are built only through create().
 */
package com.pm.android;

import android.view.View;

final class NavDrawerClickListener implements View.OnClickListener {
    private final NavDrawerActivity activity;

    private NavDrawerClickListener(final NavDrawerActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final NavDrawerActivity activity) {
        return new NavDrawerClickListener(activity);
    }

    @Override
    public void onClick(final View nonNavItem) {
        activity.handleNavClick(nonNavItem);
    }
}
