/*
 * An Rx Action1 that hands each Intent it receives to the owning NavDrawerActivity's
 * handleNavIntent. create() returns it as a raw Action1 so it can be passed straight to subscribe.
 */
package com.pm.android;

import android.content.Intent;

import rx.functions.Action1;

final class NavDrawerIntentAction implements Action1<Intent> {
    private final NavDrawerActivity activity;

    private NavDrawerIntentAction(final NavDrawerActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(final NavDrawerActivity activity) {
        return new NavDrawerIntentAction(activity);
    }

    @Override
    public void call(final Intent intent) {
        activity.handleNavIntent(intent);
    }
}
