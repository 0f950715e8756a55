/*
 * Follows VIEW links through DeepLinkRoutingActivity and checks which screen each ofp code starts,
 * along with the extras that choose the inbox type or the connect list. A link with a wrong login
 * value, ofp=NONE, or no link at all ends at LoginActivity. A valid auto-login value causes
 * exactly one authenticate request, and later links reuse that session with "linked" as the cached
 * user. The member is added once per class to the shared StubBackend server. The MatchClient
 * config captured when each test instance is built is put back after every test.
 */
package com.pm.android.deep_linking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.pm.android.StubMemberSession;
import com.pm.android.activities.ImInterestedActivity;
import com.pm.android.connect.ConnectActivity;
import com.pm.android.inbox.InboxActivity;
import com.pm.android.login.LoginActivity;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.NetworkConfig;
import com.pm.android.networklib.core.auth.AuthTokenManager;
import com.pm.android.search.SearchActivity;
import com.pm.android.todays_matches.TodaysMatchesActivity;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.start.StubBackend;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.List;

/** Each OFP code of a VIEW link opens its screen, logging in with the link's auto-login value first. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeepLinkRoutingTest.StackRecordingInstrumentation.class)
public class DeepLinkRoutingTest {

    /** Robolectric records single starts but not the stack TaskStackBuilder starts (startActivitiesAsUser). */
    @Implements(Instrumentation.class)
    public static class StackRecordingInstrumentation extends ShadowInstrumentation {
        @Implementation
        protected int execStartActivitiesAsUser(Context who, IBinder thread, IBinder token, Activity target,
                                                Intent[] intents, Bundle options, int userId) {
            // Hands the whole intent array to execStartActivities so each intent is recorded in
            // the shadow's started-activity queue. Returning 0 reports the start as successful.
            execStartActivities(who, thread, token, target, intents, options);
            return 0;
        }
    }

    /**
     * Each row holds an ofp code, the activity it must start, and the expected type extra followed
     * by a space and the direction extra. For example "WVM" expects ConnectActivity with View and
     * Inbound, giving "View Inbound"; an empty string means neither extra is set.
     */
    private static final Object[][] ROUTES = {
            {"IB", InboxActivity.class, "Message"}, {"MYFLIRTS", InboxActivity.class, "Flirt"},
            {"WFM", InboxActivity.class, "Flirt"}, {"MYVIEWS", ConnectActivity.class, "View Outbound"},
            {"MYBOOKMARKS", ConnectActivity.class, "AddFavorite Outbound"}, {"WVM", ConnectActivity.class, "View Inbound"},
            {"WBM", ConnectActivity.class, "AddFavorite Inbound"}, {"YESME", ConnectActivity.class, "VoteYes Inbound"},
            {"SA", SearchActivity.class, ""}, {"II", ImInterestedActivity.class, ""},
            {"TM", TodaysMatchesActivity.class, ""}, {"U", UpgradeActivity.class, ""}};

    /**
     * The auto-login value the server issues for "linked"; every route link appends it as login=.
     */
    private static String autologin;
    /**
     * An instance field, so it is read when each test instance is created, before any link is
     * followed.
     */
    private final NetworkConfig appConfig = MatchClient.getInstance().getNetworkConfig();

    @BeforeClass
    public static void startServer() throws Exception {
        StubBackend.server().addMember("linked", "abcd1234", "linked@example.com", 1, 2, 40, "75025");
        StubBackend.server().makePaid("linked");
        autologin = StubBackend.server().getAutologin("linked");
    }

    @After
    public void restoreConfig() {
        MatchClient.getInstance().updateConfig(appConfig);
    }

    private static Intent follow(String query) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/?" + query));
        DeepLinkRoutingActivity activity = Robolectric.buildActivity(DeepLinkRoutingActivity.class, link).create().get();
        // Routing can wait on the auto-login call, so the test polls isFinishing instead of
        // reading started activities right after create.
        StubMemberSession.await(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        Intent top = shadow.getNextStartedActivity();
        while (shadow.getNextStartedActivity() != null) {
            // the parent stack below the screen
        }
        return top;
    }

    @Test
    public void eachCodeOpensItsScreenAfterAutoLogin() throws Exception {
        // Clearing stored tokens and re-running onCreate after storing the override means the
        // first link finds no session.
        AuthTokenManager.clear();
        StubBackend.storeOverride();
        // The process starts again at the link, without StartupActivity.
        RuntimeEnvironment.getApplication().onCreate();
        // A wrong login value ends at LoginActivity. The authenticate count is taken after this
        // call, so only the valid auto-login is counted below.
        assertEquals(LoginActivity.class.getName(), follow("ofp=TM&login=WRONG").getComponent().getClassName());
        int logins = StubBackend.server().getRequests("authenticate").size();
        for (Object[] route : ROUTES) {
            Intent screen = follow("ofp=" + route[0] + "&login=" + autologin);
            assertEquals(route[0].toString(), ((Class<?>) route[1]).getName(), screen.getComponent().getClassName());
            // Inbox screens carry their type under InboxCommunicationTypeKey; every other route
            // reads IntentInteractionTypeKey.
            String type = screen.getStringExtra(route[1] == InboxActivity.class ? "InboxCommunicationTypeKey" : "IntentInteractionTypeKey");
            String direction = screen.getStringExtra("IntentInteractionDirectionKey");
            // Missing extras become empty strings, so "SA" must have no extras, and "IB" must have
            // "Message" and no direction.
            assertEquals(route[2], (type == null ? "" : type) + (direction == null ? "" : " " + direction));
        }
        List<JsonObject> sent = StubBackend.server().getRequests("authenticate");
        // Across all twelve routes only one more authenticate request is sent, and it carries the
        // auto-login value; the other links reuse that session.
        assertEquals(logins + 1, sent.size());
        assertEquals(autologin, sent.get(logins).get("Autologin").getAsString());
        assertEquals("linked", ProfileCache.getInstance().getUsername());
        // Even with a session in place, ofp=NONE without a login value routes to LoginActivity.
        assertEquals(LoginActivity.class.getName(), follow("ofp=NONE").getComponent().getClassName());
        // opened with no link at all, it goes to log in as well
        DeepLinkRoutingActivity bare = Robolectric.buildActivity(DeepLinkRoutingActivity.class, new Intent(Intent.ACTION_VIEW)).create().get();
        // No await is needed here; the login start is already queued when create returns.
        assertEquals(LoginActivity.class.getName(), shadowOf(bare).getNextStartedActivity().getComponent().getClassName());
    }
}
