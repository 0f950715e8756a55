/*
 * Checks HomeActivity for a logged-in viewer against a StubServer that holds two other members.
 * The first test checks that both members load as swipe cards, and that the list under
 * content_frame appears once both cards are swiped. The second test checks that the upgrade
 * banner's countdown ticks and that a tap on the banner opens UpgradeActivity. Both tests share
 * one server, started once for the class.
 */
package com.pm.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.android.core.services.KeyValueStore;
import com.pm.android.services.ServiceLocator;
import com.pm.android.ui.components.SwipeCardHolderView;
import com.pm.android.upgrade.UpgradeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

/** The home screen shows the new members in the member's area as swipe cards, then as a list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class HomeJobTest {

    /**
     * Shared by both tests; started in startServer and stopped in stopServer.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        server.addMember("viewer", "abcd1234", "viewer@example.com", 1, 2, 35, "75025");
        server.addMember("anna", "abcd1234", "anna@example.com", 2, 1, 30, "75025");
        server.addMember("beth", "abcd1234", "beth@example.com", 2, 1, 31, "75025");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void newMembersShowAsCardsThenAsList() {
        StubMemberSession.login(server, "viewer", "abcd1234");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SwipeCardHolderView cards = home.findViewById(R.id.swipeCards);
        // The list is reached by position: the first child of content_frame's first child. A
        // change to that layout breaks this lookup.
        RecyclerView list = (RecyclerView) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.content_frame)).getChildAt(0)).getChildAt(0);

        // Profiles arrive asynchronously, so the test waits until both members are loaded as
        // cards.
        StubMemberSession.await(() -> cards.profiles != null && cards.profiles.size() == 2);
        // The list adapter already holds the same two members while the list is hidden behind the
        // cards.
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(list.isShown());

        cards.swipeTopCard(false);
        // The holder is polled until it reports itself enabled before the second card is swiped.
        StubMemberSession.await(() -> cards.isEnabled());
        cards.swipeTopCard(false);
        // With both cards swiped away, the list becomes visible and the card holder's profiles are
        // empty.
        StubMemberSession.await(list::isShown);
        assertTrue(cards.profiles.isEmpty());
    }

    /** A free member with a photo gets the upgrade banner, whose countdown runs; a tap opens Upgrade. */
    @Test
    public void freeMemberWithPhotoSeesTheUpgradeCountdown() {
        StubMemberSession.login(server, "viewer", "abcd1234");
        // Seeds "lastKnownThumb" in the KeyValueStore with a thumbnail on the server's host, so
        // HomeActivity treats this free viewer as having a photo.
        ServiceLocator.getInstance().get(KeyValueStore.class).put("lastKnownThumb", server.getHost() + "/thumb.jpg", 0L);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup banner = home.findViewById(R.id.banner_ad_view);
        // The countdown is taken to be the banner's first child.
        TextView countdown = (TextView) banner.getChildAt(0);

        // Waits until the banner is visible and the countdown has its first text.
        StubMemberSession.await(() -> banner.isShown() && countdown.getText().length() > 0);
        String first = countdown.getText().toString();
        // A change from the first reading shows the countdown is actually running, not just drawn
        // once.
        StubMemberSession.await(() -> !first.contentEquals(countdown.getText()));
        banner.performClick();
        // Tapping the banner starts UpgradeActivity.
        assertEquals(UpgradeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
