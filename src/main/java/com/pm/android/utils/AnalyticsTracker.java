/*
 * Sends app events and screen views to a Google Analytics tracker created from the configured site
 * id. The three EventTracker callbacks all funnel into sendHit, which builds an event hit from a
 * category and action and tags it with the member's encoded id when one is available. Screen views
 * go through sendScreenView, which also records a matching event.
 */
package com.pm.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pm.android.core.services.EventTracker;
import com.pm.android.core.app.AppComponent;
import com.pm.model.profile.MemberProfile;

import java.util.Map;

public class AnalyticsTracker implements EventTracker {

    private Tracker tracker;

    /**
     * The tracking id is the configured site's id. The site id is also written to
     * "&tid" explicitly.
     */
    public AnalyticsTracker(Context applicationContext) {
        String siteId = String.valueOf(AppComponent.getInstance().getConfig().getSite().getId());

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(applicationContext);
        // Local hits are dispatched in batches every 30 seconds.
        analytics.setLocalDispatchPeriod(30);
        tracker = analytics.newTracker(siteId);

        // Override the tracker's "&tid" with the configured tracking id
        tracker.set("&tid", siteId);
    }

    @Override
    public void trackEvent(String category, String eventAction, MemberProfile memberProfile) {
        sendHit(category, eventAction, memberProfile);
    }

    @Override
    public void trackResult(String category, boolean success, MemberProfile memberProfile) {
        // Maps the outcome to the action label: true yields "Success" and false yields "Failure",
        // under the given category.
        String eventAction = "Failure";
        if(success) {
            eventAction = "Success";
        }
        sendHit(category, eventAction, memberProfile);
    }

    @Override
    public void trackScreen(String category) {
        sendScreenView(category);
    }

    public void sendHit(String category, String eventAction, MemberProfile memberProfile) {
        if(tracker != null) {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setCategory(category);
            builder.setAction(eventAction);

            Map<String, String> map = builder.build();

            // The member tag is added only when a profile exists and its encoded id is non-empty;
            // otherwise the event carries just category and action.
            if(memberProfile != null && !TextUtils.isEmpty(memberProfile.getEncodedMemberId())) {
                map.put("&tgtMbr", memberProfile.getEncodedMemberId());
            }
            tracker.send(map);
        }
    }

    public void sendScreenView(String screenView) {
        if(tracker != null) {
            // The screen name stays set on the tracker, so it also accompanies later hits sent
            // through it.
            tracker.setScreenName(screenView);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            // Also logs the view as an event with no member tag: for "Inbox" the category becomes
            // "InboxScreenView" and the action is "ScreenView".
            sendHit(screenView + "ScreenView", "ScreenView", null);
        }
    }
}
