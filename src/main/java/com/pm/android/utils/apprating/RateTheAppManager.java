/*
 * One shared instance keeps two counters and a done flag in the KeyValueStore, which it fetches
 * from the ServiceLocator on every call. trackLaunch and recordEvent each add one to their
 * counter, and shouldPromptForRating needs both counters at their thresholds and the flag unset.
 * setRatingDone sets the flag, and reset() clears only the counters, so a done flag survives it.
 */
package com.pm.android.utils.apprating;

import com.pm.android.core.services.KeyValueStore;
import com.pm.android.services.ServiceLocator;

/**
 * Counts app launches and sent messages, and decides when the member is asked to rate the app.
 * Once the member has rated the app or declined, rating is no longer offered.
 */
public class RateTheAppManager {
    private static final String LAUNCH_COUNT_KEY = "RateTheAppLaunchCount";
    private static final String EVENT_COUNT_KEY = "RateTheAppEventCount";
    private static final String DONE_KEY = "RateTheAppDone";
    private static final int LAUNCHES_UNTIL_PROMPT = 3;
    private static final int EVENTS_UNTIL_PROMPT = 3;

    private static final RateTheAppManager INSTANCE = new RateTheAppManager();

    private RateTheAppManager() {
    }

    public static RateTheAppManager getInstance() {
        return INSTANCE;
    }

    public void trackLaunch() {
        increment(LAUNCH_COUNT_KEY);
    }

    public void recordEvent() {
        increment(EVENT_COUNT_KEY);
    }

    public boolean isRatingAvailable() {
        return !getStore().get(DONE_KEY, Boolean.class, false);
    }

    public boolean shouldPromptForRating() {
        // Both thresholds must be met: 3 launches with 2 events gives false until one more
        // recordEvent brings events to 3.
        return isRatingAvailable()
                && getCount(LAUNCH_COUNT_KEY) >= LAUNCHES_UNTIL_PROMPT
                && getCount(EVENT_COUNT_KEY) >= EVENTS_UNTIL_PROMPT;
    }

    /**
     * The member rated the app or declined: rating is not offered again.
     */
    public void setRatingDone() {
        getStore().put(DONE_KEY, true, 0L);
    }

    /**
     * Starts counting launches and events again.
     */
    public void reset() {
        getStore().remove(LAUNCH_COUNT_KEY);
        getStore().remove(EVENT_COUNT_KEY);
    }

    private void increment(String key) {
        // The count is read, then written back plus one; a missing key counts as 0, so the first
        // call stores 1.
        getStore().put(key, getCount(key) + 1, 0L);
    }

    private int getCount(String key) {
        return getStore().get(key, Integer.class, 0);
    }

    private KeyValueStore getStore() {
        return ServiceLocator.getInstance().get(KeyValueStore.class);
    }
}
