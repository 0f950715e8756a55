/*
 * Drives the RateTheAppManager from getInstance through three launch-and-event rounds and expects
 * a rating prompt only after the third. It then checks that reset stops the prompt and that
 * setRatingDone makes rating unavailable.
 */
package com.pm.android.utils.apprating;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rating prompt comes after enough launches and sent messages, and never after rating or declining. */
@RunWith(RobolectricTestRunner.class)
public class RateTheAppManagerTest {

    @Test
    public void promptsAfterLaunchesAndEventsUntilDone() {
        RateTheAppManager manager = RateTheAppManager.getInstance();
        manager.reset();
        for (int i = 0; i < 3; i++) {
            // The check runs before each round, so zero, one and two launches with events must not
            // prompt yet.
            assertFalse(manager.shouldPromptForRating());
            manager.trackLaunch();
            manager.recordEvent();
        }
        assertTrue(manager.shouldPromptForRating());

        manager.reset();
        assertFalse(manager.shouldPromptForRating());

        manager.setRatingDone();
        assertFalse(manager.isRatingAvailable());
    }
}
