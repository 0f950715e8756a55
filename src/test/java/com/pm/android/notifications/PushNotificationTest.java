package com.pm.android.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pm.android.StubMemberSession;
import com.pm.android.notifications.gcm.PmGcmListenerService;
import com.pm.model.profile.MemberProfile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** A push bundle, as the GCM host hands it, becomes a tray notification naming the sender. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        server.addMember("receiver", "abcd1234", "receiver@example.com", 1, 2, 30, "75025");
        server.addMember("anna", "abcd1234", "anna@example.com", 2, 1, 31, "75025");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void pushBundleBecomesTrayNotification() {
        StubMemberSession.login(server, "anna", "abcd1234");
        MemberProfile anna = com.pm.android.memberdata.ProfileCache.getInstance().getProfile();
        StubMemberSession.login(server, "receiver", "abcd1234");

        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("from", "sender");
        push.putExtra(PmGcmListenerService.EXTRA_MESSAGE, "{\"Text\":\"Sent you a flirt\",\"Event\":{\"Name\":\"SendFlirt\"},"
                + "\"Sender\":{\"Username\":\"anna\",\"EncodedMemberId\":\"" + anna.getEncodedMemberId() + "\"}}");
        Robolectric.buildService(PmGcmListenerService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        StubMemberSession.await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("anna sent you a flirt!", shadowOf(notification).getContentText().toString());
    }
}
