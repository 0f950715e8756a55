/*
 * Starts the app through StartupActivity against StubServer and checks which screen it opens.
 * Logged out or offline it opens login, with a valid token it opens home, and with a saved
 * registration state it opens registration. Before each test the stored tokens are cleared and the
 * server override is stored. After each test the application's own MatchClient config is put back.
 */
package com.pm.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.activities.StartupActivity;
import com.pm.android.core.services.RegistrationState;
import com.pm.android.home.HomeActivity;
import com.pm.android.login.LoginActivity;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.NetworkConfig;
import com.pm.android.networklib.core.auth.AuthTokenManager;
import com.pm.android.registration.RegistrationActivity;
import com.pm.android.services.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Issue 8: the app from its start (manifest application, StartupActivity) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in the class and the rest of the JVM, because StubBackend
        // keeps it in a static field.
        StubBackend.server();
    }

    private NetworkConfig appConfig;

    @Before
    public void storeOverride() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PeopleMediaApplication);
        // Saved before the override is stored and applied, so restoreConfig can put back the
        // config the application set up itself.
        appConfig = MatchClient.getInstance().getNetworkConfig();
        // The token store is a process-wide singleton that outlives Robolectric's per-test application.
        AuthTokenManager.clear();
        StubBackend.storeOverride();
    }

    /** MatchClient is a process-wide singleton: later tests get the app's own config back. */
    @After
    public void restoreConfig() {
        MatchClient.getInstance().updateConfig(appConfig);
    }

    private static String screen(Intent next) {
        // A launch that starts no activity gives null, which fails here with a
        // NullPointerException.
        return next.getComponent().getClassName();
    }

    @Test
    public void loggedOutLandsOnLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), screen(StubBackend.launch()));
        // The host check shows that StartupActivity applied the stored override to MatchClient.
        assertEquals(StubBackend.server().getHost(), MatchClient.getInstance().getNetworkConfig().getHost());
    }

    @Test
    public void validTokenLandsOnHome() {
        // This launch applies the override, so the login request goes to StubServer and the second
        // launch finds the token.
        StubBackend.launch();
        assertTrue(StubBackend.logIn(StubBackend.USERNAME, StubBackend.PASSWORD).isSuccessful());

        Intent next = StubBackend.launch();
        assertEquals(HomeActivity.class.getName(), screen(next));
        assertTrue(next.getBooleanExtra("IsAppStartup", false));

        // An OFP extra on the launching intent is passed on to the next screen, and IsAppStartup
        // is then not set.
        next = StubBackend.launch(new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class).putExtra("OFP", "x"));
        assertEquals("x", next.getStringExtra("OFP"));
        assertFalse(next.hasExtra("IsAppStartup"));
    }

    @Test
    public void offlineLandsOnLogin() {
        StubBackend.launch();
        assertTrue(StubBackend.logIn(StubBackend.USERNAME, StubBackend.PASSWORD).isSuccessful());
        // Clearing the active network makes the app look offline, so even a logged-in member is
        // sent to login.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(LoginActivity.class.getName(), screen(StubBackend.launch()));
    }

    @Test
    public void savedRegistrationResumes() {
        // No login is done here: the saved registration state alone sends the start to
        // RegistrationActivity.
        ServiceLocator.getInstance().get(RegistrationState.class).setState("{\"step\":1}");
        assertEquals(RegistrationActivity.class.getName(), screen(StubBackend.launch()));
    }
}
