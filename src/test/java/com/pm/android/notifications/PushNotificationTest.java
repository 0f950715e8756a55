/*
 * Turns a GCM push intent into a tray notification and follows its tap. The test logs in first as
 * the sender to learn its encoded member id, then as the recipient, and starts
 * PmGcmListenerService with a receive intent carrying a SendFlirt message. The notification text
 * should be built from the sender's username. Sending its content intent should route the unpaid
 * recipient to the upgrade screen, with the inbox carried as the original target. The network
 * config captured at construction is restored after the test.
 */
package com.pm.android.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pm.android.StubMemberSession;
import com.pm.android.inbox.InboxActivity;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.NetworkConfig;
import com.pm.android.notifications.gcm.PmGcmListenerService;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.model.profile.MemberProfile;
import com.pm.start.StubBackend;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** A push bundle, as the GCM host hands it, becomes a tray notification naming the sender; a tap opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private static StubServer server;
    private final NetworkConfig appConfig = MatchClient.getInstance().getNetworkConfig();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubBackend.server();
        server.addMember("pushed", "abcd1234", "pushed@example.com", 1, 2, 30, "75025");
        server.addMember("flirter", "abcd1234", "flirter@example.com", 2, 1, 31, "75025");
    }

    @After
    public void restoreConfig() {
        MatchClient.getInstance().updateConfig(appConfig);
    }

    @Test
    public void pushBundleBecomesTrayNotification() throws Exception {
        // Logging in as the sender is only a way to read its encoded member id from ProfileCache.
        StubMemberSession.login(server, "flirter", "abcd1234");
        MemberProfile anna = com.pm.android.memberdata.ProfileCache.getInstance().getProfile();
        // The second login replaces the session, so the push is received by "pushed".
        StubMemberSession.login(server, "pushed", "abcd1234");

        // The standard GCM receive action; "from" carries the sender.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("from", "sender");
        // The message JSON gives the display text, the SendFlirt event name, and the sender's
        // username and encoded id.
        push.putExtra(PmGcmListenerService.EXTRA_MESSAGE, "{\"Text\":\"Sent you a flirt\",\"Event\":{\"Name\":\"SendFlirt\"},"
                + "\"Sender\":{\"Username\":\"flirter\",\"EncodedMemberId\":\"" + anna.getEncodedMemberId() + "\"}}");
        Robolectric.buildService(PmGcmListenerService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for exactly one notification, since posting finishes after the start command
        // returns.
        StubMemberSession.await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The shown text is built from the sender's username, not copied from the payload's Text.
        assertEquals("flirter sent you a flirt!", shadowOf(notification).getContentText().toString());

        // A tap goes through NotificationReceiver and IntentRouter: the inbox is for paid members.
        notification.contentIntent.send();
        // Runs the queued broadcast handling so the resulting activity start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The upgrade screen is opened instead of the inbox, and the inbox is named in its
        // OriginalActivity extra.
        assertEquals(UpgradeActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(InboxActivity.class.getName(), screen.getStringExtra("OriginalActivity"));
    }
}
