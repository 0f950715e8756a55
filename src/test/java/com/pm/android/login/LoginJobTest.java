/*
 * Drives LoginActivity under Robolectric against a StubServer started once for the class, checking
 * where each login outcome sends the user and what session state it leaves. Before each test a
 * CUST DevOverride points the API host at the server, and the cached auth context and token are
 * cleared so no test inherits another's session. Helpers fill the username and password fields and
 * click login, read the class of the next started activity, and read the latest alert's text.
 * Server replies arrive asynchronously, so assertions that depend on them wait through
 * StubMemberSession.await first.
 */
package com.pm.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.android.core.app.AppComponent;
import com.pm.android.core.data.DevOverride;
import com.pm.android.core.services.KeyValueStore;
import com.pm.android.home.HomeActivity;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContextManager;
import com.pm.android.networklib.core.auth.AuthTokenManager;
import com.pm.android.registration.RegistrationActivity;
import com.pm.android.registration.RegistrationEmailFragment;
import com.pm.android.registration.RegistrationResponseType;
import com.pm.android.services.ServiceLocator;
import com.pm.android.settings.SettingsActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

/** Launch routing, log in (and its refusals), log out; against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class LoginJobTest {

    /**
     * Shared by every test in the class; created in startServer, stopped in stopServer.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        // The account the successful logins and the logout test sign in with; its password matches
        // the one typed in loginOpensHome.
        server.addMember("member", "abcd1234", "member@example.com", 1, 2, 30, "75025");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** The app reaches the server through a stored CUST override, as at a real start. */
    @Before
    public void storeOverride() {
        DevOverride override = new DevOverride();
        override.setName("CUST");
        override.setApiHost(server.getHost());
        DevOverride.applyOverride(override);
        // Clearing after the override is applied means each test's first request starts with no
        // cached context or token.
        AuthContextManager.clear();
        AuthTokenManager.clear();
    }

    private static String next(Activity activity) {
        // getNextStartedActivity removes the intent from the queue, so a second call sees only
        // later starts; null means nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String shownMessage() {
        // String.valueOf turns a null message into the text "null" instead of throwing, so a
        // missing message fails the comparison rather than the helper.
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    private static LoginActivity loginWith(String username, String password) {
        return loginWith(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), username, password);
    }

    private static LoginActivity loginWith(Intent intent, String username, String password) {
        // setup takes the activity through create, start and resume, so its views exist before the
        // fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_text_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_text_password)).setText(password);
        // The click only starts the login; its result arrives later, which is why callers wait
        // before asserting.
        login.findViewById(R.id.login_button_login).performClick();
        return login;
    }

    /** The launch routing itself is com.pm.start.AppStartTest's; here the resumed registration reopens its step. */
    @Test
    public void launchResumesSavedRegistration() {
        // Saves a registration paused at step 1 with a zip code answer; opening
        // RegistrationActivity should then show the email step and restore that answer.
        ServiceLocator.getInstance().get(com.pm.android.core.services.RegistrationState.class)
                .setState("{\"step\":1,\"responses\":{\"Zipcode\":\"75025\"}}");
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        assertTrue(registration.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof RegistrationEmailFragment);
        assertEquals("75025", registration.getResponse(RegistrationResponseType.Zipcode));
    }

    @Test
    public void loginOpensHome() {
        LoginActivity login = loginWith("member", "abcd1234");
        // peekNextStartedActivity leaves the intent queued, so next() can still read it after the
        // wait.
        StubMemberSession.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), next(login));
        // A successful login leaves the member's username in ProfileCache.
        assertEquals("member", ProfileCache.getInstance().getUsername());
    }

    @Test
    public void loginReopensTheOriginalScreen() {
        // The OriginalActivity extra names the screen to return to, so a successful login opens
        // settings instead of home.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("OriginalActivity", SettingsActivity.class.getName());
        LoginActivity login = loginWith(intent, "member", "abcd1234");
        StubMemberSession.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(SettingsActivity.class.getName(), next(login));
    }

    @Test
    public void emptyFieldOrWrongPasswordStaysOnLogin() {
        // The empty password is refused before any reply is needed: the required-fields message is
        // asserted at once, with no wait.
        LoginActivity login = loginWith("member", "");
        assertEquals(login.getString(R.string.message_username_password_required), shownMessage());

        LoginActivity wrong = loginWith("member", "wrong-password");
        // A wrong password goes to the server, so the test waits for the refusal text before
        // checking that no screen was started.
        StubMemberSession.await(() -> shownMessage().contains("incorrect"));
        assertNull(next(wrong));
    }

    @Test
    public void joinAndForgotPasswordLeaveLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_button_join).performClick();
        assertEquals(RegistrationActivity.class.getName(), next(login));
        login.findViewById(R.id.login_button_forgotpassword).performClick();
        // Forgot password opens a browser view whose URL is url_forgot_password filled with the
        // current environment's host.
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(login.getString(R.string.url_forgot_password,
                AppComponent.getInstance().getConfig().getEnvironment().getHost()), browser.getDataString());
    }

    @Test
    public void logoutEndsTheSession() {
        // Signs in first so there is a session for the Logout extra to end.
        StubMemberSession.login(server, "member", "abcd1234");
        Intent logout = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("Logout", true);
        Robolectric.buildActivity(LoginActivity.class, logout).setup();
        KeyValueStore store = ServiceLocator.getInstance().get(KeyValueStore.class);
        // The username's removal from the KeyValueStore marks the logout as finished.
        StubMemberSession.await(() -> store.get("lastKnownUsername", String.class) == null);
        assertTrue(MatchClient.getInstance().requiresLogin());
        // The CUST override stored under DevOverride.LOG_TAG must survive the logout so the app
        // keeps reaching the same host.
        assertEquals("CUST", ((DevOverride) store.get(DevOverride.LOG_TAG, DevOverride.class)).getName());
    }
}
