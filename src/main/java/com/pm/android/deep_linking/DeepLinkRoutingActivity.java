/*
 * Receives a deep-link URL, turns its OFP query value into an intent for one in-app screen, and
 * opens that screen only after checking the signed-in member. onCreate parses the query into
 * params and builds the route intent. It then either auto-logs in with the login value when the
 * client token is invalid, or fetches the member's own profile directly. Both paths end in
 * routeByMemberStatus on the main thread. Free and paid members reach the target screen with its
 * parent back stack. An unknown OFP, a failed request or any other status goes to routeToFallback,
 * which hands the link to the default browser or opens login. Rx subscriptions are collected for
 * disposal in onDestroy.
 */
package com.pm.android.deep_linking;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.activities.ImInterestedActivity;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.connect.ConnectActivity;
import com.pm.android.core.events.ProfileCacheEvent;
import com.pm.android.services.ServiceLocator;
import com.pm.android.inbox.InboxActivity;
import com.pm.android.login.LoginActivity;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AutoLoginRequest;
import com.pm.android.search.SearchActivity;
import com.pm.android.todays_matches.TodaysMatchesActivity;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.android.utils.IntentRouter;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * Relay for deep links to the app. It parses the url params and opens the corresponding page
 * in the app, or hands the link to another application when it cannot be routed.
 */
public class DeepLinkRoutingActivity extends AppCompatActivity {
    private static final String TAG = DeepLinkRoutingActivity.class.getSimpleName();
    /**
     * Filled once in onCreate and attached to the routed and unhandled analytics events. It stays
     * empty when parsing returned null, which makes buildRouteIntent return null.
     */
    Map<String, String> params = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);

        Map<String, String> tempParams = parseDeepLinkParams();
        // A null map means the URL could not be parsed. params then stays empty, and the link
        // falls through to routeToFallback.
        if(tempParams != null) {
            params.putAll(tempParams);
        }

        Intent routeIntent = buildRouteIntent();
        if(routeIntent != null) {
            MatchClient client = MatchClient.getInstance();
            // With an invalid token, a session is first requested with the link's login value,
            // which may be null. Otherwise the profile is fetched straight away.
            if(client.isTokenInvalid()) {
                autoLogin(params.get("login"), routeIntent);
            } else {
                loadProfileThenRoute(routeIntent);
            }
        } else {
            routeToFallback(getIntent());
        }
    }

    /**
     * Maps OFP case-insensitively to a target screen. For example, "myflirts" and "WFM" both open
     * the inbox on flirts, and MYVIEWS and WVM open the view list with Outbound and Inbound
     * direction respectively. Returns null when OFP is missing or not one of the listed codes.
     */
    private Intent buildRouteIntent() {
        Intent intent = null;
        String ofp = params.get("OFP");
        if(ofp != null) {
            switch (ofp.toUpperCase()) {
                case "IB":
                    intent = InboxActivity.createIntent(this, InteractionType.Message);
                    break;
                case "MYFLIRTS":
                case "WFM":
                    intent = InboxActivity.createIntent(this, InteractionType.Flirt);
                    break;
                case "MYVIEWS":
                    intent = ConnectActivity.newIntent(this, InteractionType.View, InteractionDirection.Outbound);
                    break;
                case "MYBOOKMARKS":
                    intent = ConnectActivity.newIntent(this, InteractionType.AddFavorite, InteractionDirection.Outbound);
                    break;
                case "WVM":
                    intent = ConnectActivity.newIntent(this, InteractionType.View, InteractionDirection.Inbound);
                    break;
                case "WBM":
                    intent = ConnectActivity.newIntent(this, InteractionType.AddFavorite, InteractionDirection.Inbound);
                    break;
                case "YESME":
                    intent = ConnectActivity.newIntent(this, InteractionType.VoteYes, InteractionDirection.Inbound);
                    break;
                case "SA":
                    intent = new Intent(this, SearchActivity.class);
                    break;
                case "II":
                    intent = new Intent(this, ImInterestedActivity.class);
                    break;
                case "TM":
                    intent = new Intent(this, TodaysMatchesActivity.class);
                    break;
                case "U":
                    intent = new Intent(this, UpgradeActivity.class);
                    break;
            }
        }
        return intent;
    }

    /**
     * Chain order: auto-login request, success check, the member's own full profile request, then
     * a cache clear. Work runs on the io scheduler and results are delivered on the main thread.
     * An error at any step goes to onAutoLoginError.
     */
    private void autoLogin(String login, Intent routeIntent) {
        addSubscription(DataRepository.getInstance().fetch(new AutoLoginRequest(login))
                .doOnNext(DeepLinkRoutingActivity::assertSuccess)
                .flatMap(DeepLinkRoutingActivity::fetchSelfProfile)
                .doOnNext(DeepLinkRoutingActivity::clearCacheIfSuccess)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onAutoLoginSuccess(routeIntent, (ApiResponse) response), e -> onAutoLoginError(routeIntent, e)));
    }

    /**
     * The exception thrown inside doOnNext stops the chain before fetchSelfProfile runs, and Rx
     * delivers it to the error lambda.
     */
    static void assertSuccess(ApiResponse response) {
        // throws on purpose so that a failed login reaches the error callback
        if(!response.isSuccessful()) { "".charAt(2); }
    }
    /**
     * The login response r is not read. It only triggers the full profile request, whose response
     * flows on to clearCacheIfSuccess and onAutoLoginSuccess.
     */
    private static Observable<? extends ApiResponse> fetchSelfProfile(ApiResponse r) {
        return DataRepository.getInstance().fetchWithOptions(new SelfProfileDetailRequest(ProfileDetailLevel.Everything), true);
    }
    /**
     * Clears the ProfileCacheEvent service only when the profile fetch succeeded. A failed
     * response still passes through to routeByMemberStatus, which sends it to the fallback.
     */
    private static void clearCacheIfSuccess(ApiResponse response) {
        if(response.isSuccessful()) {
            ProfileCacheEvent profileCacheEvent = ServiceLocator.getInstance().get(ProfileCacheEvent.class);
            profileCacheEvent.clear();
        }
    }
    private void onAutoLoginSuccess(Intent routeIntent, ApiResponse response) {
        routeByMemberStatus(response, routeIntent);
    }
    /**
     * Any failure in the login or profile chain ends here, including the throw in assertSuccess.
     * The fallback then uses the activity's original link intent.
     */
    private void onAutoLoginError(Intent routeIntent, Throwable e) {
        routeToFallback(getIntent());
    }

    /**
     * Same profile request as the auto-login path, but without the login step or the cache clear.
     */
    private void loadProfileThenRoute(Intent intent) {
        addSubscription(DataRepository.getInstance().fetchWithOptions(new SelfProfileDetailRequest(ProfileDetailLevel.Everything), true)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onProfileSuccess(intent, (ApiResponse) response), e -> onProfileError(intent, e)));
    }
    private void onProfileSuccess(Intent intent, ApiResponse response) {
        routeByMemberStatus(response, intent);
    }
    private void onProfileError(Intent intent, Throwable e) {
        routeToFallback(getIntent());
    }

    private void routeByMemberStatus(ApiResponse<SelfProfileDetailResponse> response, Intent intent) {
        boolean handled = false;
        // Null data, a null profile or a null member status all leave handled false and so reach
        // the fallback.
        if(response.isSuccessful() && response.getData() != null) {
            MemberProfile profile = response.getData().getProfile();
            if(profile != null && profile.getMemberStatus() != null) {
                switch(profile.getMemberStatus()) {
                    case PaidRenewal:
                    case PaidNoRenewal:
                    case Free:
                        handled = true;
                        // free and paid members are routed to the deep link
                        ProfileCache.getInstance().saveProfile(profile);
                        routeToDeepLink(intent);
                        break;
                    // any other status is not routed
                    default:
                        handled = false;
                        break;
                }
            }
        }
        if(!handled) {
            // This will record an event for the fallback and attempt to open the link in another application.
            // If no available application can be found to open the link, the login screen is shown
           routeToFallback(getIntent());
        }
    }

    /**
     * This will attempt to open the link inside of another application, a browser for example.
     * If only the system chooser resolves web links, nothing is started. If no application
     * can be found at all, the login screen is opened instead.
     * @param intent the intent whose data is passed on
     */
    private void routeToFallback(Intent intent) {
        // Tracked with the parsed params before the outcome is decided, so every call records an
        // unhandled event whichever branch runs below.
        AnalyticsTracker.getInstance().track(new EventBuilder()
                .setEventType(EventType.DEEP_LINK_UNHANDLED)
                .setParams(params).build());

        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        // This generic web URL only discovers which activity handles http links by default. The
        // deep link's own data is attached later in newLinkIntent.
        browserIntent.setData(Uri.parse("http://www.google.com"));
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(browserIntent, 0);
        if(resolveInfo != null) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if(activityInfo.name.equals("com.android.internal.app.ResolverActivity")) {
                // don't route the intent as it will go to this activity again anyway
            } else {
                Intent newLinkIntent = new Intent(Intent.ACTION_VIEW);
                newLinkIntent.setData(intent.getData());
                // Setting the class name makes the intent explicit. It goes straight to the
                // resolved browser activity instead of being matched against this app's link
                // filters again.
                newLinkIntent.setClassName(activityInfo.applicationInfo.packageName, activityInfo.name);
                startActivity(newLinkIntent);
                finish();
            }
        } else {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK replaces the existing task, so pressing Back from
            // login does not return to this activity.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginIntent);
            finish();
        }
    }

    /**
     * Records the routed event and starts the given activity together with its parent stack.
     * @param intent the intent of the activity to open
     */
    private void routeToDeepLink(Intent intent) {
        // track event
        AnalyticsTracker.getInstance().track(new EventBuilder()
                .setEventType(EventType.DEEP_LINK_ROUTED)
                .setParams(params).build());

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        // addNextIntentWithParentStack also adds the target's declared parent activities, so Back
        // from the opened screen walks up that hierarchy.
        taskStackBuilder.addNextIntentWithParentStack(IntentRouter.resolveIntent(this, intent));
        taskStackBuilder.startActivities();
        finish();
    }

    /**
     * Parses the parameters expected from the deep link url (OFP, login and emailGUID).
     * @return a String-String map of the parameters that are expected for the deep link. If any
     * exceptions or parsing issues are encountered, it will return null
     */
    private Map<String, String> parseDeepLinkParams() {
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();

        Map<String, String> map = null;
        try {
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();

            // Names are registered in upper case because the whole URL is upper-cased before
            // parsing. This makes matching case-insensitive, and every value comes back upper case
            // too, e.g. ?ofp=wvm yields OFP "WVM".
            sanitizer.registerParameter("OFP".toUpperCase(), UrlQuerySanitizer.getSpaceLegal());
            sanitizer.registerParameter("login".toUpperCase(), UrlQuerySanitizer.getSpaceLegal());
            sanitizer.registerParameter("emailGUID".toUpperCase(), UrlQuerySanitizer.getSpaceLegal());
            // A link with no data throws here; the catch logs it, and map stays null.
            sanitizer.parseUrl(data.toString().toUpperCase());

            map = new HashMap<>();
            String ofp = sanitizer.getValue("OFP".toUpperCase());
            String login = sanitizer.getValue("login".toUpperCase());
            String guid = sanitizer.getValue("emailGUID".toUpperCase());

            // Keys are stored in the mixed case that onCreate, buildRouteIntent and autoLogin use
            // to look them up. A parameter absent from the URL is stored as null.
            map.put("OFP", ofp);
            map.put("login", login);
            map.put("emailGUID", guid);
        } catch(Exception e) {
            Log.v(TAG, "Could not parse url", e);
        }

        // Tracked even when parsing failed, in which case the event carries a null map.
        AnalyticsTracker.getInstance().track(new EventBuilder()
                .setEventType(EventType.DEEP_LINK_RECEIVED)
                .setParams(map).build());

        return map;
    }


    //region Other
    private CompositeSubscription subscriptions = new CompositeSubscription();
    @Override
    protected void onDestroy() {
        // Unsubscribing stops pending request callbacks from routing after the activity is gone.
        // An empty composite is left as it is.
        if(subscriptions != null) {
            if(subscriptions.hasSubscriptions()) {
                subscriptions.unsubscribe();
                subscriptions = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Recreates the composite if onDestroy already released it, so a later subscription is still
     * tracked.
     */
    protected void addSubscription(Subscription subscription) {
        if(subscriptions == null)
            subscriptions = new CompositeSubscription();

        subscriptions.add(subscription);
    }
    //endregion
}
