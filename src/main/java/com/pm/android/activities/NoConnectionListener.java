/*
 * Countdown listener that closes the retry loop of NoConnectionActivity: when the timer finishes,
 * it posts a RetryCheckRunnable to the UI thread, and that runnable calls checkConnection again.
 */
package com.pm.android.activities;

import com.pm.android.utils.CountdownTimer;

class NoConnectionListener implements CountdownTimer.CountdownListener {
    final NoConnectionActivity activity;

    NoConnectionListener(NoConnectionActivity countdownActivity) {
        activity = countdownActivity;
    }

    @Override
    public void onStart() {
    }

    final void recheckConnection() {
        activity.checkConnection();
    }

    @Override
    public void onFinish() {
        activity.runOnUiThread(RetryCheckRunnable.create(this));
    }
}
