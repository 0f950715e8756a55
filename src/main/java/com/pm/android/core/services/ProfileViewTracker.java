/*
 * Forwards a profile view to the EventTracker given at construction, passing the category, action
 * and profile unchanged to trackEvent.
 */
package com.pm.android.core.services;

import com.pm.model.profile.MemberProfile;

/**
 * Tracks the view of a member's profile as an event of the EventTracker.
 */
public class ProfileViewTracker {

    private final EventTracker eventTracker;

    public ProfileViewTracker(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    public void trackProfileView(String category, String eventAction, MemberProfile profile) {
        eventTracker.trackEvent(category, eventAction, profile);
    }
}
