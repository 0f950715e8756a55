/*
 * Counts the DeviceNotificationHeartbeat requests the StubServer receives while a plain Activity
 * is brought to the front and sent back, to pin down when the heartbeat is sent. The server is
 * shared and may already hold heartbeats, so every count is taken relative to sent. The network
 * config captured at construction is restored after each test.
 */
package com.pm.android.notifications;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pm.android.StubMemberSession;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.NetworkConfig;
import com.pm.start.StubBackend;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** The app coming to the front sends the notification heartbeat, once a day, only with a registered token. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    /**
     * Milliseconds in a day: 24 × 3600 × 1000.
     */
    private static final long DAY = 86400000L;

    private static StubServer server;
    private final NetworkConfig appConfig = MatchClient.getInstance().getNetworkConfig();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubBackend.server();
        server.addMember("beating", "abcd1234", "beating@example.com", 1, 2, 36, "75025");
    }

    @After
    public void restoreConfig() {
        MatchClient.getInstance().updateConfig(appConfig);
    }

    /** The app comes to the front and goes back. */
    private static void bringToFront() {
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
    }

    private static int heartbeats() {
        return server.getRequests("DeviceNotificationHeartbeat").size();
    }

    @Test
    public void heartbeatIsSentOnceADayWhenRegistered() throws Exception {
        StubMemberSession.login(server, "beating", "abcd1234");
        PeopleMediaNotificationManager manager = PeopleMediaNotificationManager.getInstance();
        manager.setGcmToken("gcm-token");
        int sent = heartbeats();
        // The token exists but is not yet registered, so this front-coming must send nothing; the
        // later sent + 1 check proves it.
        bringToFront();

        manager.setTokenRegisteredWithApi(true);
        bringToFront();
        // Once the token is registered, one front-coming sends exactly one heartbeat.
        StubMemberSession.await(() -> heartbeats() == sent + 1);
        // The heartbeat carries the token in its NotificationsId field.
        assertEquals("gcm-token", server.getRequests("DeviceNotificationHeartbeat").get(sent).get("NotificationsId").getAsString());
        Thread.sleep(500); // the answer stamps the ping again

        // Same day as the last ping, so this front-coming should send nothing.
        bringToFront();
        // Back-dating the last ping by two days makes the next front-coming due again.
        manager.setLastApiPing(System.currentTimeMillis() - 2 * DAY);
        bringToFront();
        StubMemberSession.await(() -> heartbeats() >= sent + 2);
        // Leaves time for any extra heartbeat to arrive, so the exact count of two is meaningful.
        Thread.sleep(300);
        assertEquals(sent + 2, heartbeats());
    }
}
