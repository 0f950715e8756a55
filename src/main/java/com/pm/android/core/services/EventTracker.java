/*
 * Interface with three calls: a category with an action, a category with a success flag, and a
 * screen category. The first two may also carry a member profile.
 */
package com.pm.android.core.services;

import com.pm.model.profile.MemberProfile;

/**
 * Tracks screens and category/action events; utils.AnalyticsTracker sends them to Google Analytics.
 */
public interface EventTracker {

    void trackEvent(String category, String eventAction, MemberProfile memberProfile);

    void trackResult(String category, boolean success, MemberProfile memberProfile);

    void trackScreen(String category);
}
