/*
 * Runs GcmRegistrationService after a login and checks that PeopleMediaNotificationManager ends up
 * with a token marked as registered with the API. It then starts PmInstanceIDListenerService, as
 * on a token refresh, and checks that the registered flag is cleared. The network config is
 * captured when the test instance is built and restored after each test, so later tests start from
 * the same config.
 */
package com.pm.android.notifications;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.pm.android.StubMemberSession;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.NetworkConfig;
import com.pm.android.notifications.gcm.GcmRegistrationService;
import com.pm.android.notifications.gcm.PmInstanceIDListenerService;
import com.pm.start.StubBackend;

import org.junit.After;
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
    /**
     * Read when the test instance is constructed, before the login in the test body runs.
     */
    private final NetworkConfig appConfig = MatchClient.getInstance().getNetworkConfig();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubBackend.server();
        server.addMember("gcmmember", "abcd1234", "gcmmember@example.com", 1, 2, 30, "75025");
    }

    @After
    public void restoreConfig() {
        MatchClient.getInstance().updateConfig(appConfig);
    }

    @Test
    public void tokenIsRegisteredAfterLoginAndClearedOnRefresh() {
        StubMemberSession.login(server, "gcmmember", "abcd1234");
        // Gives the device a fixed Android ID before the registration service runs.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device-1");
        PeopleMediaNotificationManager manager = PeopleMediaNotificationManager.getInstance();

        // handleIntent runs the service's work on the test thread, but registration with the API
        // finishes later, hence the wait.
        Robolectric.buildIntentService(GcmRegistrationService.class, new Intent()).create().handleIntent();
        StubMemberSession.await(manager::isTokenRegisteredWithApi);
        assertNotNull(manager.getGcmToken());

        // startCommand delivers the intent to onStartCommand as the system would on an instance-ID
        // event.
        Robolectric.buildService(PmInstanceIDListenerService.class,
                new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        // No wait is needed: the flag is already cleared when startCommand returns.
        assertFalse(manager.isTokenRegisteredWithApi());
    }
}
