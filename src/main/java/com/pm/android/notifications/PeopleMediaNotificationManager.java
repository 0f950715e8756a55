/*
 * Assigns Android notification ids to incoming site notifications, posts and cancels them through
 * the system NotificationManager, and records what it posted in a NotificationCache.
 * getDeviceNotificationInfo picks a random free id inside the type's own range. Once enough
 * notifications of that type are cached, it picks the type's fixed aggregate id instead. notify
 * then posts the notification, and for an aggregate it first cancels the cached ones of that type
 * so one summary replaces them. Counts, free-id checks and aggregate detection all read the cache,
 * so ids should come from getDeviceNotificationInfo and posting should go through notify and the
 * cancel methods. When the app becomes active, it also sends a heartbeat request, but only if no
 * ping time is stored.
 */
package com.pm.android.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.core.services.KeyValueStore;
import com.pm.android.core.services.UserSession;
import com.pm.android.services.ServiceLocator;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.utils.AppLifecycle;
import com.pm.data.DataRepository;
import com.pm.data.request.NotificationHeartbeatRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import rx.functions.Action1;

public class PeopleMediaNotificationManager implements AppLifecycle.Listener {

    /**
     * Flirt and BirthdayFlirt ids are drawn from 10001 to 49999 inclusive, just above their
     * aggregate id 10000, so individual and aggregate ids of one type never clash.
     */
    private static final int FLIRT_LOWER_BOUND = 10001;

    private static final int FLIRT_UPPER_BOUND = 49999;

    private static final int FLIRT_AGGREGATE_ID = 10000;

    /**
     * Message ids run from 50001 to 99999, with 50000 as the summary id; this range does not
     * overlap the flirt or view ranges.
     */
    private static final int MESSAGE_LOWER_BOUND = 50001;

    private static final int MESSAGE_UPPER_BOUND = 99999;

    private static final int MESSAGE_AGGREGATE_ID = 50000;

    /**
     * ViewProfile ids run from 100001 to 149999, with 100000 as the summary id.
     */
    private static final int VIEW_LOWER_BOUND = 100001;

    private static final int VIEW_UPPER_BOUND = 149999;

    private static final int VIEW_AGGREGATE_ID = 100000;
    /**
     * A single fixed id, so each new TodaysMatches notification replaces the previous one; notify
     * keeps this id out of the cache.
     */
    public static final int TODAYS_MATCHES_ID = 5000;
    /**
     * Like TODAYS_MATCHES_ID, this id is the whole id range for PROMOTION and is excluded from the
     * cache.
     */
    public static final int PROMO_NOTIFICATION_ID = (int) 1478536258;

    /**
     * Maximum number of random draws getDeviceNotificationInfo makes before giving up and
     * returning null.
     */
    private static final int ATTEMPT_THRESHOLD = 100;

    /**
     * Cached count of a type at which getDeviceNotificationInfo switches to that type's aggregate
     * id; for example, with 10 ViewProfile notifications cached, the next one becomes the
     * aggregate.
     */
    private static final int VIEW_AGGREGATE_THRESHOLD = 10;

    private static final int MESSAGE_AGGREGATE_THRESHOLD = 5;

    private static final int FLIRT_AGGREGATE_THRESHOLD = 5;

    /**
     * notify writes false under this key for every notification type except ViewProfile and
     * TodaysMatches.
     */
    private static final String SHOW_PROFILE_VIEWS_KEY = "ShowProfileViews";

    /**
     * One day in milliseconds, added to the ping time when it is stored.
     */
    private static final long API_PING_THRESHOLD = 86400000;

    private static final String LAST_API_PING = "LastApiPing";
    private static final String GCM_TOKEN_ID = "GcmTokenIdKey";
    private static final String IS_TOKEN_REGISTERED_WITH_API = "isTokenRegisteredWithApi";

    /**
     * Holds the notifications posted through notify, minus excluded ids. Counting, aggregate
     * detection and free-id checks rely on it, so each cancel method empties it alongside the
     * system notifications.
     */
    private NotificationCache mCache = new NotificationCache();
    private Random mRandom = new Random();

    private NotificationManager mNotificationManager;

    /**
     * Ids that are posted but never cached. If these single-id types were cached, every later
     * getDeviceNotificationInfo for them would find their only id taken and return null after 100
     * draws.
     */
    private List<Integer> cacheExclusionIds;


    public static PeopleMediaNotificationManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private PeopleMediaNotificationManager() {
        // The system service is looked up once from the application context and reused for every
        // post and cancel.
        mNotificationManager = (NotificationManager) PeopleMediaApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        this.cacheExclusionIds = new ArrayList<>();
        cacheExclusionIds.add(TODAYS_MATCHES_ID);
        cacheExclusionIds.add(PROMO_NOTIFICATION_ID);
    }

    //region Cancel notify methods
    public void cancel(int id) {
        // Each cancel overload removes the entry from the cache as well as from the system, so
        // counts and free-id checks match what is shown; the tagged overload removes the cache
        // entry by id alone.
        mCache.remove(id);
        mNotificationManager.cancel(id);
    }

    public void cancel(String tag, int id){
        mCache.remove(id);
        mNotificationManager.cancel(tag, id);
    }

    /**
     * Used by cancelByType; cancels by Id only, with no tag.
     */
    public void cancel(DeviceNotificationInfo notification){
        cancel(notification.Id);
    }

    public void cancelAll() {
        mCache.removeAll();
        mNotificationManager.cancelAll();
    }

    /**
     * Posts without a tag.
     */
    public void notify(DeviceNotificationInfo deviceNotification, Notification notification) {
        notify(null, deviceNotification, notification);
    }

    public void notify(String tag, DeviceNotificationInfo deviceNotification, Notification notification) {

        // An aggregate replaces every cached notification of its type, including an earlier
        // aggregate. For example, the sixth Message (five cached) gets id 50000, and the five
        // individual ones are cancelled first.
        if (deviceNotification.IsAggregate) {
            cancelByType(deviceNotification.SiteNotification.getType());
        }

        // Id 0 comes from types with neither an id range nor an aggregate id, so nothing is posted
        // for them; an entry already in the cache is not posted again.
        if (deviceNotification.Id != 0 && !mCache.contains(deviceNotification)) {
            if (!TextUtils.isEmpty(tag)) {
                mNotificationManager.notify(tag, deviceNotification.Id, notification);
            } else {
                mNotificationManager.notify(deviceNotification.Id, notification);
            }

            // Excluded single-id notifications are posted but never cached, so they never count
            // toward aggregation and their id stays free.
            if (!this.cacheExclusionIds.contains((deviceNotification.Id))) {
                mCache.add(deviceNotification);
            }
        }
        // Runs even when nothing was posted.
        updatePersistentNotificationState(deviceNotification);
    }
    //endregion

    public DeviceNotificationInfo getDeviceNotificationInfo(SiteNotification siteNotification) {

        // Returns null when no free id turns up within 100 draws. Otherwise it returns a new
        // DeviceNotificationInfo whose AggregateCount is 1 for a single notification, or the
        // current count plus one for an aggregate.
        boolean isAggregate = false;
        int initialCount = 0;
        int notificationId = 0;
        // While a type's aggregate is cached, this count is that aggregate's AggregateCount rather
        // than the number of entries, so the total keeps rising: after an aggregate with count 6,
        // the next Message reads 6 and gets 7.
        int count = count(siteNotification.getType());

        // Types other than flirt, message and view get a threshold of Integer.MAX_VALUE, so they
        // are never aggregated.
        if (count >= getAggregateThreshold(siteNotification.getType())) {
            isAggregate = true;
            notificationId = getAggregateId(siteNotification.getType());

        } else {

            Pair<Integer, Integer> idBounds = getNotificationIdBounds(siteNotification.getType());
            int lowerBound = idBounds.first;
            int upperBound = idBounds.second;
            int attemptCount = 0;
            boolean idFound = false;
            int id = 0;

            // Pick a random free id within the type's range, giving up after too many collisions
            do {
                // nextInt(upper - lower + 1) + lower includes both bounds: for flirts,
                // nextInt(39999) + 10001 gives 10001 to 49999, and a single-id range such as 5000
                // to 5000 always gives 5000.
                id = mRandom.nextInt((upperBound - lowerBound) + 1) + lowerBound;
                attemptCount++;

                if (!mCache.contains(id)) {
                    notificationId = id;
                    idFound = true;
                    break;
                }

            } while(attemptCount < ATTEMPT_THRESHOLD);

            if (!idFound) {
                return null;
            }
        }

        DeviceNotificationInfo deviceNotification = new DeviceNotificationInfo();
        deviceNotification.Id = notificationId;
        deviceNotification.SiteNotification = siteNotification;
        deviceNotification.IsAggregate = isAggregate;
        // initialCount stays 0, so a non-aggregate always starts with AggregateCount 1.
        deviceNotification.AggregateCount = (isAggregate) ? count + 1: initialCount + 1;

        return deviceNotification;
    }

    /**
     * Clears the ShowProfileViews flag in the KeyValueStore whenever a notification of any other
     * type than ViewProfile or TodaysMatches passes through notify.
     */
    private void updatePersistentNotificationState(DeviceNotificationInfo deviceNotification) {
        if (deviceNotification.SiteNotification.getType() != SiteNotification.NotificationType.ViewProfile &&
                deviceNotification.SiteNotification.getType() != SiteNotification.NotificationType.TodaysMatches) {
            ServiceLocator.getInstance().get(KeyValueStore.class).put(SHOW_PROFILE_VIEWS_KEY, false, 0);
        }
    }

    private void cancelByType(SiteNotification.NotificationType type) {

        // Unknown has no aggregate, so there is nothing to replace.
        if (type == SiteNotification.NotificationType.Unknown) {
            return;
        }

        // Matches are gathered first and cancelled after the scan of mCache.toList() ends, because
        // each cancel removes entries from the cache.
        List<DeviceNotificationInfo> deviceNotifications = new ArrayList<>();
        for (DeviceNotificationInfo item : mCache.toList()) {

            if (item.SiteNotification.getType() == type) {
                deviceNotifications.add(item);
            }
        }

        for (DeviceNotificationInfo item : deviceNotifications) {
            this.cancel(item);
        }
    }

    /**
     * Unknown counts as 0. Other types return the running AggregateCount of their cached aggregate
     * if one exists, otherwise the number of cached entries of that type.
     */
    private int count(SiteNotification.NotificationType type){

        if (type == SiteNotification.NotificationType.Unknown) {
            return 0;
        }

        int count = 0;

        if (aggregateExists(type)) {
            DeviceNotificationInfo deviceNotification = mCache.get(getAggregateId(type));
            if (deviceNotification != null) {
                count = deviceNotification.AggregateCount;
            }
        }
        else {
            for (DeviceNotificationInfo item : mCache.toList()) {
                count = (item.SiteNotification.getType() == type) ? count + 1 : count;
            }
        }

        return count;
    }

    private boolean aggregateExists(SiteNotification.NotificationType type) {
        // True only for types with a nonzero aggregate id whose aggregate notification is
        // currently cached.
        return type != SiteNotification.NotificationType.Unknown && getAggregateId(type) != 0 && mCache.contains(getAggregateId(type));
    }

    /**
     * Flirt and BirthdayFlirt share one aggregate; every type without an aggregate gets 0.
     */
    private int getAggregateId(SiteNotification.NotificationType type) {

        int id = 0;

        switch (type) {
            case Flirt:
            case BirthdayFlirt:
                id = FLIRT_AGGREGATE_ID;
                break;
            case Message:
                id = MESSAGE_AGGREGATE_ID;
                break;
            case ViewProfile:
                id = VIEW_AGGREGATE_ID;
                break;
            default:
                id = 0;
        }

        return id;
    }

    private int getAggregateThreshold(SiteNotification.NotificationType type) {
        int threshold;

        switch (type) {
            case Flirt:
            case BirthdayFlirt:
                threshold = FLIRT_AGGREGATE_THRESHOLD;
                break;
            case Message:
                threshold = MESSAGE_AGGREGATE_THRESHOLD;
                break;
            case ViewProfile:
                threshold = VIEW_AGGREGATE_THRESHOLD;
                break;
            default:
                threshold = Integer.MAX_VALUE;
        }

        return threshold;
    }

    /**
     * Single-id types get the same value for both bounds. Any other type gets 0 to 0, which draws
     * id 0, and notify posts nothing for id 0.
     */
    private Pair<Integer, Integer> getNotificationIdBounds(SiteNotification.NotificationType type) {
        Pair<Integer, Integer> bounds;

        switch (type) {
            case Flirt:
            case BirthdayFlirt:
                bounds = new Pair<Integer, Integer>(FLIRT_LOWER_BOUND, FLIRT_UPPER_BOUND);
                break;
            case Message:
                bounds = new Pair<Integer, Integer>(MESSAGE_LOWER_BOUND, MESSAGE_UPPER_BOUND);
                break;
            case ViewProfile:
                bounds = new Pair<Integer, Integer>(VIEW_LOWER_BOUND, VIEW_UPPER_BOUND);
                break;
            case TodaysMatches:
                bounds = new Pair<Integer, Integer>(TODAYS_MATCHES_ID, TODAYS_MATCHES_ID);
                break;
            case PROMOTION:
                bounds = new Pair<Integer, Integer>(PROMO_NOTIFICATION_ID,PROMO_NOTIFICATION_ID);
                break;
            default:
                bounds = new Pair<Integer, Integer>(0, 0);
                break;
        }

        return bounds;
    }

    //region App lifecycle
    @Override
    public void appIsActive() {

        // Sends a heartbeat only when a token exists, it is registered with the API, and no ping
        // time is stored; a stored ping blocks further heartbeats until it reads back as empty.
        long lastApiPing = getLastApiPing();
        String gcmTokenId = getGcmToken();
        boolean isTokenRegisteredWithApi = isTokenRegisteredWithApi();

        if (TextUtils.isEmpty(gcmTokenId) || !isTokenRegisteredWithApi || lastApiPing != 0 ) {
            return;
        }

        // The time is stored before the request, so another activation while the request is in
        // flight finds it and does not send again; success overwrites it with the completion time.
        setLastApiPing(new Date().getTime());
        UserSession user = ServiceLocator.getInstance().get(UserSession.class);
        NotificationHeartbeatRequest request = new NotificationHeartbeatRequest();
        request.setDeviceId(user.getAndroidId());
        request.setNotificationsId(getGcmToken());
        DataRepository.getInstance().fetch(request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        setLastApiPing(new Date().getTime());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the timestamp written before the request still stands.
                    }
                });

        // The analytics event is recorded right after subscribing, whether or not the request
        // later succeeds, and only when the encoded member id is non-empty.
        String memberId = ProfileCache.getInstance().getEncodedMemberId();
        if (!TextUtils.isEmpty(memberId)) {
            AnalyticsTracker.getInstance().track(new EventBuilder()
                    .setEventType(EventType.HEARTBEAT_SENT)
                    .setTargetId(memberId)
                    .build());
        }
    }
    //endregion

    public String getGcmToken() {
        return ServiceLocator.getInstance().get(UserSession.class).getOrStoreString(GCM_TOKEN_ID, null);
    }

    public void setGcmToken(String token) {
        ServiceLocator.getInstance().get(UserSession.class).putString(GCM_TOKEN_ID, token, 0);
    }

    //region Heartbeat methods
    private long getLastApiPing() {

        String data = ServiceLocator.getInstance().get(UserSession.class).getOrStoreString(LAST_API_PING, null);
        // No stored value reads as 0, which appIsActive treats as no ping yet.
        return TextUtils.isEmpty(data) ? 0 : Long.parseLong(data);
    }

    public void setLastApiPing(long time) {
        // The third putString argument here is the ping time plus one day, whereas the other
        // writes in this class pass 0.
        ServiceLocator.getInstance().get(UserSession.class).putString(LAST_API_PING, String.valueOf(time), time + API_PING_THRESHOLD);
    }

    public boolean isTokenRegisteredWithApi() {
        // The flag is kept as a string and parsed here, with "false" passed in as the default.
        return Boolean.parseBoolean(ServiceLocator.getInstance().get(UserSession.class)
                .getOrStoreString(IS_TOKEN_REGISTERED_WITH_API, "false"));
    }

    public void setTokenRegisteredWithApi(boolean tokenRegisteredWithApi) {
        ServiceLocator.getInstance().get(UserSession.class)
                .putString(IS_TOKEN_REGISTERED_WITH_API, String.valueOf(tokenRegisteredWithApi), 0);
    }
    //endregion

    private static class SingletonInstance {

        /**
         * Created on first use of getInstance, through the one-time class initialization of this
         * holder.
         */
        private static final PeopleMediaNotificationManager INSTANCE = new PeopleMediaNotificationManager();
    }
}
