package com.pm.android;

import android.content.Intent;

import rx.b.b;

/**
 * Forwards every emitted Intent to the activity's handleNavIntent and keeps a strong reference to
 * that activity.
 */
final class NavDrawerIntentAction implements b<Intent> {
    private final NavDrawerActivity activity;

    private NavDrawerIntentAction(final NavDrawerActivity activity) {
        this.activity = activity;
    }

    public static b create(final NavDrawerActivity activity) {
        return new NavDrawerIntentAction(activity);
    }

    @Override
    public void call(final Intent intent) {
        activity.handleNavIntent(intent);
    }
}
