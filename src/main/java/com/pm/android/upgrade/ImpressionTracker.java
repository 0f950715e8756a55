/*
 * One eagerly created shared instance holds a single long id, which stays 0 until it is set.
 */
package com.pm.android.upgrade;

/**
 * Keeps the id of the logged rate-card impression, sent with the Continue and upgrade-complete
 * events. An impression counts as logged once an id above 0 is stored.
 */
public class ImpressionTracker {

    private static final ImpressionTracker INSTANCE = new ImpressionTracker();

    private long impressionId;

    public static ImpressionTracker getInstance() {
        return INSTANCE;
    }

    public boolean isImpressionLogged() {
        return impressionId > 0;
    }

    public long getImpressionId() {
        return impressionId;
    }

    public void setImpressionId(long impressionId) {
        // Storing 0 or a negative id makes isImpressionLogged false again, and a new id replaces
        // the old one.
        this.impressionId = impressionId;
    }
}
