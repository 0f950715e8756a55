/*
 * A Dagger module that builds the analytics trackers. provideEventTrackers creates five
 * EventTracker objects, each given the Context and its own list of EventType values. The list
 * order is the order in which AnalyticsTracker.track calls them. Each list helper returns a new
 * ArrayList, so no two trackers share one. provideTrackers supplies the install broadcast
 * handlers.
 */
package com.pm.android.analytics;

import android.content.Context;

import com.pm.android.analytics.appsflyer.AppsFlyerConfig;
import com.pm.android.analytics.appsflyer.AppsFlyerReceiver;
import com.pm.android.analytics.appsflyer.AppsFlyerTracker;
import com.pm.android.analytics.core.CoreEventTracker;
import com.pm.android.analytics.eventTracking.EventTracker;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.analytics.facebook.FacebookConfig;
import com.pm.android.analytics.facebook.FacebookTracker;
import com.pm.android.analytics.flurry.FlurryTracker;
import com.pm.android.analytics.server.ServerTracker;

import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

public class TrackerModule {
    @Provides
    public List<EventTracker> provideEventTrackers(Context context) {
    
        // The first tracker, AppsFlyerTracker, receives bootstrapEvents and an AppsFlyerConfig.
        List<EventTracker> eventTrackers = new ArrayList<EventTracker>();
        
        /** all trackers here */
        eventTrackers.add(
                new AppsFlyerTracker(
                        context,
                        bootstrapEvents(),
                        new AppsFlyerConfig()
                )
        );
        // FacebookTracker receives only the three upgradeEvents types: REGISTRATION_USER_CREATED,
        // UPGRADE_COMPLETE and RATE_CARD_CANCELLED.
        eventTrackers.add(
                new FacebookTracker(
                    context,
                    upgradeEvents(),
                    new FacebookConfig()
                )
        );
        // CoreEventTracker receives activityEvents, the only list with ACTIVITY_RESUMED, and,
        // unlike the first two trackers, no config object.
        eventTrackers.add(
                new CoreEventTracker(
                        context,
                        activityEvents()
                )
        );

        // FlurryTracker receives allEvents, the longest list and the only one with
        // MEMBER_PHOTO_UPLOADED, the event MyPhotosActivity sends. It has neither APP_LAUNCH nor
        // ACTIVITY_RESUMED.
        eventTrackers.add(
                new FlurryTracker(
                        context,
                        allEvents()
                )
        );
    
        // ServerTracker receives profileEvents. HEARTBEAT_SENT, SCREEN_USER_BACKED_OUT and
        // RATE_CARD_CONTINUE_CLICKED appear in no other list.
        eventTrackers.add(
                new ServerTracker(
                        context,
                        profileEvents()
                )
        );
        return eventTrackers;
    
    }
    
    /**
     * REGISTRATION_USER_CREATED and UPGRADE_COMPLETE are in this list and in every other list
     * except profileEvents.
     */
    private List<EventType> bootstrapEvents() {
        List<EventType> events = new ArrayList<EventType>();
        events.add(EventType.APP_LAUNCH);
        events.add(EventType.REGISTRATION_USER_CREATED);
        events.add(EventType.LOGIN);
        events.add(EventType.UPGRADE_COMPLETE);
        return events;
    }
    
    private List<EventType> upgradeEvents() {
        List<EventType> events = new ArrayList<EventType>();
        events.add(EventType.REGISTRATION_USER_CREATED);
        events.add(EventType.UPGRADE_COMPLETE);
        events.add(EventType.RATE_CARD_CANCELLED);
        return events;
    }
    
    
    private List<EventType> activityEvents() {
        List<EventType> events = new ArrayList<EventType>();
        events.add(EventType.APP_LAUNCH);
        events.add(EventType.REGISTRATION_USER_CREATED);
        events.add(EventType.LOGIN);
        events.add(EventType.ACTIVITY_RESUMED);
        events.add(EventType.RATE_CARD_VIEWED);
        events.add(EventType.RATE_CARD_CANCELLED);
        events.add(EventType.UPGRADE_COMPLETE);
        events.add(EventType.PROFILE_VIEWED);
        return events;
    }
    
    private List<EventType> profileEvents() {
        List<EventType> events = new ArrayList<EventType>();
        events.add(EventType.PROFILE_VIEWED);
        events.add(EventType.HEARTBEAT_SENT);
        events.add(EventType.SCREEN_VIEWED);
        events.add(EventType.SCREEN_USER_BACKED_OUT);
        events.add(EventType.RATE_CARD_CONTINUE_CLICKED);
        events.add(EventType.DEEP_LINK_ROUTED);
        return events;
    }
    
    /**
     * Thirty-four types, covering messaging, votes, deep links and notifications besides the login
     * and upgrade events.
     */
    private List<EventType> allEvents() {
        List<EventType> events = new ArrayList<EventType>();
        events.add(EventType.REGISTRATION_USER_CREATED);
        events.add(EventType.LOGIN);
        events.add(EventType.LOGOUT);
        events.add(EventType.SCREEN_VIEWED);
        events.add(EventType.RATE_CARD_VIEWED);
        events.add(EventType.RATE_CARD_CANCELLED);
        events.add(EventType.UPGRADE_COMPLETE);
        events.add(EventType.UPGRADE_DECLINED);
        events.add(EventType.PROFILE_VIEWED);
        events.add(EventType.MEMBER_PHOTO_UPLOADED);
        events.add(EventType.APP_RATED);
        events.add(EventType.APP_RATED_WENT_TO_STORE);
        events.add(EventType.APP_RATED_SENT_FEEDBACK);
        events.add(EventType.MESSAGE_VIEWED);
        events.add(EventType.MESSAGE_SENT);
        events.add(EventType.MESSAGE_DELETED);
        events.add(EventType.FLIRT_SENT);
        events.add(EventType.PICTURE_REQUEST_SENT);
        events.add(EventType.PHOTO_COMMENT_SENT);
        events.add(EventType.BIRTHDAY_FLIRT_SENT);
        events.add(EventType.PHOTO_LIKED);
        events.add(EventType.PROFILE_FAVED);
        events.add(EventType.PROFILE_UNFAVED);
        events.add(EventType.TODAYS_MATCHES_VOTE);
        events.add(EventType.MEMBER_BLOCKED);
        events.add(EventType.MEMBER_REPORTED);
        events.add(EventType.SWIPE_VOTE);
        events.add(EventType.NOTIFICATION_TOGGLE);
        events.add(EventType.DEEP_LINK_RECEIVED);
        events.add(EventType.DEEP_LINK_ROUTED);
        events.add(EventType.DEEP_LINK_UNHANDLED);
        events.add(EventType.NOTIFICATION_SHOWN);
        events.add(EventType.NOTIFICATION_CLICKED);
        events.add(EventType.NOTIFICATION_DISMISSED);
        return events;
    }
    
    @Provides
    public List<BroadcastHandler> provideTrackers() {
        List<BroadcastHandler> trackers = new ArrayList<BroadcastHandler>();
        // This single entry is the only handler InstallReceiver notifies for each broadcast.
        trackers.add(new AppsFlyerReceiver());
        return trackers;
    }
}
