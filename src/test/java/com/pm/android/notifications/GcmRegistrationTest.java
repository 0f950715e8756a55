package com.pm.android.notifications;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.pm.android.StubMemberSession;
import com.pm.android.notifications.gcm.GcmRegistrationService;
import com.pm.android.notifications.gcm.PmInstanceIDListenerService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** After login the device registers its GCM token with the site; a token refresh clears it for a new one. */
@RunWith(RobolectricTestRunner.class)
public class GcmRegistrationTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        server.addMember("member", "abcd1234", "member@example.com", 1, 2, 30, "75025");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void tokenIsRegisteredAfterLoginAndClearedOnRefresh() {
        StubMemberSession.login(server, "member", "abcd1234");
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device-1");
        PeopleMediaNotificationManager manager = PeopleMediaNotificationManager.getInstance();

        Robolectric.buildIntentService(GcmRegistrationService.class, new Intent()).create().handleIntent();
        StubMemberSession.await(manager::isTokenRegisteredWithApi);
        assertNotNull(manager.getGcmToken());

        Robolectric.buildService(PmInstanceIDListenerService.class,
                new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        assertFalse(manager.isTokenRegisteredWithApi());
    }
}
