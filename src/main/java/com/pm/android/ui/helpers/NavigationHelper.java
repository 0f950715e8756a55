package com.pm.android.ui.helpers;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.pm.android.utils.IntentRouter;

/**
 * Starts screens through IntentRouter, so a screen that needs a login or a subscription sends the
 * member to login or upgrade first; sets the action bar's title and logo.
 */
public class NavigationHelper {
    private final AppCompatActivity activity;

    public NavigationHelper(AppCompatActivity activity) {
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
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }
}
