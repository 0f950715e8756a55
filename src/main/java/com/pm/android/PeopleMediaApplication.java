/*
 * onCreate runs once per process, before any activity, and builds shared state in an order later
 * steps rely on. First comes the AppComponent configuration, then the network client and data
 * repository, then the ServiceLocator registrations. The stored backend override is read through
 * the KeyValueStore registered just before it, so it must stay after that registration. The static
 * instance, set first, lets getInstance and getAppContext serve code that has no context of its
 * own. The AppLifecycle, registered last, answers isInForeground.
 */
package com.pm.android;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;
import com.joanzapata.iconify.Iconify;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.core.app.AppComponent;
import com.pm.android.core.app.RegistrationSettings;
import com.pm.android.core.data.DevOverride;
import com.pm.android.core.events.ProfileCacheEvent;
import com.pm.android.core.logging.InteractionLogger;
import com.pm.android.core.services.AppVersion;
import com.pm.android.core.services.DevOverrideHolder;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.core.services.EventTracker;
import com.pm.android.core.services.KeyValueStore;
import com.pm.android.core.services.NetworkState;
import com.pm.android.core.services.PaymentService;
import com.pm.android.core.services.ProfileViewTracker;
import com.pm.android.core.services.RegistrationCompletionHandler;
import com.pm.android.core.services.RegistrationState;
import com.pm.android.core.services.SessionHolder;
import com.pm.android.core.services.UserSession;
import com.pm.android.fonticonlib.pm_bold.PmBoldFontIcons;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.NetworkConfigBuilder;
import com.pm.android.networklib.core.RequestExecutor;
import com.pm.android.notifications.PeopleMediaNotificationManager;
import com.pm.android.notifications.local.LocalNotificationAlarmReceiver;
import com.pm.android.services.ServiceLocator;
import com.pm.android.utils.AppLifecycle;
import com.pm.android.utils.CrashlyticsLogger;
import com.pm.android.utils.DiagnosticsReporter;
import com.pm.android.utils.FontCache;
import com.pm.android.utils.PrefStore;
import com.pm.android.utils.SharedPreferencesCache;
import com.pm.android.utils.VersionInfo;
import com.pm.data.DataRepository;

/**
 * Sets up the app at start: its configuration, the network client, the data sources, the services
 * handed out by ServiceLocator, the event trackers and the lifecycle listeners.
 */
public class PeopleMediaApplication extends Application {

    /**
     * These fixed values for the site go to AppComponent and to the network config in onCreate.
     */
    private static final String ENVIRONMENT = "Production";
    private static final int SITE_ID = 1;
    private static final int SITE_PORT = 80;
    private static final String COUNTRY_CODE = "US";
    private static final int PARTNER_ID = 300;
    private static final String USER_AGENT = "20160422_20160422";
    private static final long TIMESTAMP = 7200000L;
    private static final String CLIENT_KEY = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36";

    /**
     * Null until onCreate begins, so getAppContext called before then throws NullPointerException.
     */
    private static PeopleMediaApplication instance;

    private AppLifecycle appLifecycle;
    private FontCache fontCache;

    public static PeopleMediaApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before every other step, so anything below that calls getInstance or
        // getAppContext gets this application.
        instance = this;

        String domain = getString(R.string.domain);
        AppComponent.Site site = new AppComponent.Site(SITE_ID, domain, SITE_PORT, COUNTRY_CODE);
        AppComponent.initialize(new AppComponent(
                new AppComponent.Config(
                        new AppComponent.Environment(ENVIRONMENT, domain, site),
                        new AppComponent.Server("https://www." + domain),
                        new AppComponent.Features(false, true, true)),
                new AppComponent.Settings(
                        new RegistrationSettings(true, getString(R.string.registrationphotos_textview_disclaimer_text)))));

        // A single Gson instance is shared by the network client, the key-value store and the
        // locator.
        Gson gson = new Gson();
        MatchClient.create(this, new NetworkConfigBuilder()
                .setHost(domain)
                .setSiteId(SITE_ID)
                .setPartnerId(PARTNER_ID)
                .setUserAgent(USER_AGENT)
                .setTimestamp(TIMESTAMP)
                .setClientKey(CLIENT_KEY)
                .setSecure(false)
                .build(), gson, false);
        DataRepository.getInstance().setSources(new RequestExecutor(), null);

        // Each class is mapped to one instance that later get calls return. Any code that looks up
        // a service, such as the activities' getErrorLogger, must run after these registrations.
        ServiceLocator locator = ServiceLocator.getInstance();
        locator.register(Gson.class, gson);
        locator.register(KeyValueStore.class, new KeyValueStore(this, gson));
        locator.register(UserSession.class, new SharedPreferencesCache());
        locator.register(PrefStore.class, new PrefStore(this));
        locator.register(DevOverrideHolder.class, new DevOverrideHolder());
        locator.register(ErrorLogger.class, new CrashlyticsLogger());
        locator.register(AppVersion.class, new VersionInfo());
        locator.register(NetworkState.class, new NetworkState(this));
        // One RegistrationState is registered under two classes, so state changed through one
        // lookup is seen through the other.
        RegistrationState registrationState = new RegistrationState();
        locator.register(RegistrationState.class, registrationState);
        locator.register(RegistrationCompletionHandler.class, registrationState);
        locator.register(SessionHolder.class, new SessionHolder());
        locator.register(PaymentService.class, new PaymentService());
        locator.register(ProfileCacheEvent.class, new ProfileCacheEvent());
        // Written with its full name because the imported AnalyticsTracker is a different class,
        // used below. The same tracker instance also feeds the profile view tracker and the
        // interaction logger.
        EventTracker eventTracker = new com.pm.android.utils.AnalyticsTracker(this);
        locator.register(EventTracker.class, eventTracker);
        locator.register(ProfileViewTracker.class, new ProfileViewTracker(eventTracker));
        locator.register(InteractionLogger.class, new InteractionLogger(eventTracker));
        // The stored backend override holds for every start, a link opening the app included.
        DevOverride override = locator.get(KeyValueStore.class).get(DevOverride.LOG_TAG, DevOverride.class, null);
        if (override != null) {
            DevOverride.applyOverride(override);
        }

        // The returned instance is dropped; only the getInstance call itself matters here.
        AnalyticsTracker.getInstance();
        DiagnosticsReporter.reportDiagnostics(this);
        LocalNotificationAlarmReceiver.initialize(this);

        // Registers the bundled pm_bold.ttf font with Iconify, so the PmBoldFontIcons values can
        // be drawn as icons.
        Iconify.with(new IconFontDescriptor() {
            @Override
            public String ttfFileName() {
                return "pm_bold.ttf";
            }

            @Override
            public Icon[] characters() {
                return PmBoldFontIcons.values();
            }
        });

        fontCache = new FontCache(this);
        appLifecycle = new AppLifecycle();
        appLifecycle.addListener(PeopleMediaNotificationManager.getInstance());
        // The listener is added before registering the callbacks, so the notification manager also
        // hears about the first activity.
        registerActivityLifecycleCallbacks(appLifecycle);
    }

    public boolean isInForeground() {
        return appLifecycle.isInForeground();
    }

    public boolean isPaywallEnabled() {
        return AppComponent.getInstance().getConfig().getFeatures().isPaywallEnabled();
    }

    public boolean isUpgradeEnabled() {
        return AppComponent.getInstance().getConfig().getFeatures().isUpgradeEnabled();
    }

    public FontCache getFontCache() {
        return fontCache;
    }
}
