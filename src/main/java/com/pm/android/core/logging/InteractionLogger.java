/*
 * Thin wrapper around an EventTracker given at construction. Each logged interaction is passed
 * unchanged to trackResult, with the interaction as the category.
 */
package com.pm.android.core.logging;

import com.pm.android.core.services.EventTracker;
import com.pm.model.profile.MemberProfile;

/**
 * Logs the outcome of an interaction with a member as a result event of the EventTracker.
 */
public class InteractionLogger {

    private final EventTracker eventTracker;

    public InteractionLogger(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    /**
     * Nothing is checked or kept here; a null profile reaches the tracker as it is.
     */
    public void logInteraction(String interaction, boolean success, MemberProfile profile) {
        eventTracker.trackResult(interaction, success, profile);
    }
}
