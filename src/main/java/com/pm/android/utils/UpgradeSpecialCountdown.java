/*
 * Static entry points that pass one fixed key to the shared CooldownTimer, so every caller starts,
 * watches and checks the same cooldown.
 */
package com.pm.android.utils;

import rx.Observable;

/**
 * The upgrade special's countdown: one cooldown of CooldownTimer under a fixed key.
 */
public class UpgradeSpecialCountdown {

    private static final String KEY = "UpgradeSpecialCountdown";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    private static final long DURATION = 24 * 60 * 60 * 1000L;

    public static void start() {
        CooldownTimer.getInstance().startCooldown(KEY, DURATION);
    }

    /**
     * The milliseconds left, each second; a single 0 once expired.
     */
    public static Observable<Long> getTimeObservable() {
        return CooldownTimer.getInstance().observeCountdown(KEY);
    }

    public static boolean isExpired() {
        return CooldownTimer.getInstance().isExpired(KEY);
    }
}
