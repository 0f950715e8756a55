/*
 * Checks the navigation drawer hosted by SearchActivity against a stub server holding "viewer" and
 * "anna". When logged in, the header shows the member's name, age, a location and a thumbnail, and
 * the today's matches item gets a count of 1. Each menu item leads to its screen, or to help,
 * privacy and terms URLs built from the site's country code, and the rate item opens a dialog.
 * When logged out, a gated item starts LoginActivity carrying the screen it was meant to open. The
 * opened helper reduces each started intent to one string, so screens, gated screens and URLs
 * compare alike.
 */
package com.pm.android.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.StubMemberSession;
import com.pm.android.activities.ImInterestedActivity;
import com.pm.android.activities.MyPhotosActivity;
import com.pm.android.connect.ConnectActivity;
import com.pm.android.core.app.AppComponent;
import com.pm.android.home.HomeActivity;
import com.pm.android.inbox.InboxActivity;
import com.pm.android.login.LoginActivity;
import com.pm.android.profile.ProfileActivity;
import com.pm.android.search.SearchActivity;
import com.pm.android.settings.SettingsActivity;
import com.pm.android.todays_matches.TodaysMatchesActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NavDrawerActivityTest {

    /**
     * Started once per class and shared by both tests.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        server.addMember("viewer", "abcd1234", "viewer@example.com", 1, 2, 35, "75025");
        server.addMember("anna", "abcd1234", "anna@example.com", 2, 1, 30, "75025");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** The screen an item opens: itself, or the one the login/upgrade gate keeps for after it. */
    private static String opened(SearchActivity activity, NavigationView view, int item) {
        // performIdentifierAction runs the item's handler, and idling the main looper lets any
        // posted start run before the shadow is read. Each call consumes exactly one started
        // intent, which keeps the loop's results in step with its items.
        view.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Checked in this order: the gate's OriginalActivity extra, then the component class name,
        // then the data string, which the help, privacy and terms items are compared against as
        // URLs.
        return next.hasExtra("OriginalActivity") ? next.getStringExtra("OriginalActivity")
                : next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void loggedInDrawerShowsTheMemberCountsAndEveryScreen() {
        StubMemberSession.login(server, "viewer", "abcd1234");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        NavigationView view = (NavigationView) activity.findViewById(R.id.nav_view);
        View header = view.getHeaderView(0);
        assertEquals("viewer", ((TextView) header.findViewById(R.id.name)).getText().toString());
        // "35" is the value passed to addMember for "viewer".
        assertEquals("35", ((TextView) header.findViewById(R.id.age)).getText().toString());
        assertFalse(((TextView) header.findViewById(R.id.location)).getText().toString().isEmpty());
        assertNotNull(((ImageView) header.findViewById(R.id.thumbnail)).getDrawable());
        TextView matches = view.getMenu().findItem(R.id.nav_todays_matches).getActionView().findViewById(R.id.drawer_item_counts);
        // The count view is filled after a server call, so it is awaited. contentEquals compares
        // the CharSequence without building a String.
        StubMemberSession.await(() -> "1".contentEquals(matches.getText()));

        // items and screens are parallel arrays, so index i of one must match index i of the
        // other. An added item needs its screen at the same position.
        int[] items = {R.id.nav_home, R.id.nav_inbox, R.id.nav_search, R.id.nav_im_interested, R.id.nav_my_profile,
                R.id.nav_photo_upload, R.id.nav_connect, R.id.nav_todays_matches, R.id.nav_account};
        Class<?>[] screens = {HomeActivity.class, InboxActivity.class, SearchActivity.class, ImInterestedActivity.class,
                ProfileActivity.class, MyPhotosActivity.class, ConnectActivity.class, TodaysMatchesActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i].getName(), opened(activity, view, items[i]));
        }
        // Each URL string resource takes the site's country code as its format argument, so the
        // expected URLs are built the same way.
        String country = AppComponent.getInstance().getConfig().getSite().getCountryCode();
        assertEquals(activity.getString(R.string.url_help, country), opened(activity, view, R.id.nav_help));
        assertEquals(activity.getString(R.string.url_privacy_policy, country), opened(activity, view, R.id.nav_privacy));
        assertEquals(activity.getString(R.string.url_terms_of_service, country), opened(activity, view, R.id.nav_terms));

        // Rate starts no activity. The dialog it shows is identified by the text of its positive
        // button.
        view.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("Rate", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void drawerItemOpensItsScreenThroughLoginWhenLoggedOut() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        NavigationView navigationView = (NavigationView) activity.findViewById(R.id.nav_view);

        navigationView.getMenu().performIdentifierAction(R.id.nav_connect, 0);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login intent names ConnectActivity in OriginalActivity, the same extra that opened()
        // reads in the logged-in test.
        assertEquals(ConnectActivity.class.getName(), next.getStringExtra("OriginalActivity"));
    }
}
