/*
 * Exercises the analytics path against the test backend with events tracked through
 * AnalyticsTracker, a referrer broadcast and a logged exception. Results are read three ways:
 * event counts from AnalyticsManager, log lines captured by ShadowLog under each tracker's tag,
 * and event requests recorded by the server. The network config is saved per test instance and
 * restored afterwards, since login applies an override.
 */
package com.pm.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.pm.android.StubMemberSession;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.analytics.AnalyticsManager;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.NetworkConfig;
import com.pm.android.services.ServiceLocator;
import com.pm.start.StubBackend;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import stub.server.StubServer;

/** An event reaches each tracker that enables it; install referrer; crash reports. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {

    private static StubServer server;
    private static String viewedId;
    /**
     * Captured when each test instance is created, before that test logs in.
     */
    private final NetworkConfig appConfig = MatchClient.getInstance().getNetworkConfig();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubBackend.server();
        // Adds two members, but only the second one's returned encoded id is kept, to match the
        // profile-view event the server receives.
        server.addMember("tracked", "abcd1234", "tracked@example.com", 1, 2, 37, "75025");
        viewedId = server.addMember("watched", "abcd1234", "watched@example.com", 2, 1, 35, "75025");
    }

    @After
    public void restoreConfig() {
        // Puts back the config captured above, so the next test starts from the app's own config.
        MatchClient.getInstance().updateConfig(appConfig);
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // The match is case-sensitive, so each tag's exact casing of EVENT or Event matters.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean sent(String eventType, String memberId) {
        for (JsonObject event : server.getRequests("event")) {
            // An event counts only when both its type and its encoded member id match.
            if (eventType.equals(event.get("EventType").getAsString()) && memberId.equals(event.get("EncodedMemberId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static int count(EventType type) {
        // Blocks until the first count is emitted.
        return AnalyticsManager.getInstance().getEventCount(type).toBlocking().first();
    }

    @Test
    public void eventReachesEachTrackerThatEnablesIt() {
        StubMemberSession.login(server, "tracked", "abcd1234");
        // Takes counts before tracking, so the assertions compare changes rather than totals left
        // by earlier logins.
        int upgrades = count(EventType.UPGRADE_COMPLETE);
        int logouts = count(EventType.LOGOUT);

        AnalyticsTracker.getInstance().track(new EventBuilder().setEventType(EventType.UPGRADE_COMPLETE).setValue("9.99").build());
        // UPGRADE_COMPLETE is counted once and logged under all three tracker tags.
        assertEquals(upgrades + 1, count(EventType.UPGRADE_COMPLETE));
        assertTrue(logged("AppsFlyerTracker", "EVENT: UPGRADE_COMPLETE"));
        assertTrue(logged("FacebookTracker", "EVENT: UPGRADE_COMPLETE"));
        assertTrue(logged("FlurryTracker", "Event: UPGRADE_COMPLETE"));

        AnalyticsTracker.getInstance().track(new EventBuilder().setEventType(EventType.PROFILE_VIEWED).setTargetId(viewedId).build());
        // The profile view reaches the server asynchronously, so the test waits until the server
        // has recorded it as AddProfileView for the viewed member.
        StubMemberSession.await(() -> sent("AddProfileView", viewedId));

        AnalyticsTracker.getInstance().track(new EventBuilder().setEventType(EventType.LOGOUT).build());
        // LOGOUT leaves the count unchanged yet is still logged under one tracker tag, so the
        // paths differ in which events they take.
        assertEquals(logouts, count(EventType.LOGOUT));
        assertTrue(logged("FlurryTracker", "Event: LOGOUT"));
    }

    @Test
    public void installReferrerReachesAppsFlyer() {
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast goes only to this app's package, and the looper is idled so the receiver
        // runs before the preference is read.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=test"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The referrer string must arrive unchanged in the preferences file read here.
        assertEquals("utm_source=test", app.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).getString("referrer", null));
    }

    @Test
    public void crashReportCarriesTheDiagnosticsOfTheStart() {
        // Passes null as the second argument; the crash log line must still carry the release-mode
        // entry.
        ServiceLocator.getInstance().get(ErrorLogger.class).logException(new IllegalStateException("boom"), null);
        assertTrue(logged("Crashlytics", "ReleaseMode=Release"));
    }
}
