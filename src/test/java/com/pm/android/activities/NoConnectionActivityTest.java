/*
 * Drives the offline screen under Robolectric by swapping the network that the shadowed
 * ConnectivityManager reports and by advancing the main looper's virtual clock so the screen's
 * repeated check gets to run. One test shows the screen staying while disconnected and finishing
 * once Wi-Fi is reported. The other shows that no check runs while the activity is stopped, and
 * that coming back checks without any clock advance. Each test sets the connection state before
 * building the activity, so the first check already sees it.
 */
package com.pm.android.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** The offline screen checks the connection again every few seconds and leaves once connected. */
@RunWith(RobolectricTestRunner.class)
public class NoConnectionActivityTest {

    /**
     * Replaces the active network on the application's ConnectivityManager shadow with a Wi-Fi
     * NetworkInfo whose detailed and coarse states both follow the flag; the activity reads the
     * same system service, so its next check sees the change.
     */
    private static void setConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void waitsOfflineAndReturnsOnceConnected() {
        setConnected(false);
        NoConnectionActivity activity = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        // Runs every main-looper callback due within four virtual seconds; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(activity.isFinishing());

        setConnected(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // isFinishing is true as soon as finish is called, because the controller never drives the
        // activity on to destroy.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksPauseWhileTheScreenIsAwayAndResumeWithIt() {
        setConnected(false);
        ActivityController<NoConnectionActivity> controller = Robolectric.buildActivity(NoConnectionActivity.class).setup();
        controller.pause().stop();
        setConnected(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Connected and four seconds later, yet still not finishing, because the activity is
        // stopped.
        assertFalse(controller.get().isFinishing());

        controller.restart().resume();
        // The clock is not advanced here, so the finish comes from restarting and resuming the
        // activity rather than from a delayed recheck.
        assertTrue(controller.get().isFinishing());
    }
}
