/*
 * Wraps one PeopleMediaActivity: navigateTo starts the intent that IntentRouter.resolveIntent
 * returns for it, passing the options bundle along unchanged, and the other methods configure that
 * activity's support action bar.
 */
package com.pm.android.ui.helpers;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.pm.android.PeopleMediaActivity;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.utils.IntentRouter;

/**
 * Starts screens through IntentRouter, so a screen that needs a login or a subscription sends the
 * member to login or upgrade first; sets the action bar's title, logo and up button.
 */
public class NavigationHelper {
    private final PeopleMediaActivity activity;

    public NavigationHelper(PeopleMediaActivity activity) {
        this.activity = activity;
    }

    public void navigateTo(Intent intent, Bundle options) {
        activity.startActivity(IntentRouter.resolveIntent(activity, intent), options);
    }

    public void setTitle(String title, Drawable logo) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setLogo(logo);
            // The logo is shown only when both use-logo and show-home are on, so both are set; a
            // missing action bar makes this do nothing.
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Shows the up button on descendant screens only.
     */
    public void update() {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // Any level other than Descendant turns the up arrow off.
            actionBar.setDisplayHomeAsUpEnabled(activity.getDefaultNavLevel() == NavLevel.Level.Descendant);
        }
    }
}
