/*
 * Drives ConnectActivity in Robolectric against a stub server started once per class, with members
 * "viewer", "anna" and "paid" shared by both tests, so each test logs in itself before building
 * the activity. One test has anna fetch the viewer's full profile and mark the viewer a favourite,
 * then logs in as the viewer. It checks that the inbound View list and a spinner count each reach
 * one, and that clicking the row starts ProfileActivity with a member id. The other checks that
 * only a free member's inbound VoteYes list redirects to UpgradeActivity.
 */
package com.pm.android.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.android.profile.ProfileActivity;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.data.request.ManageFavoriteRequest;
import com.pm.data.request.ProfileRequest;
import com.pm.model.Upn;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;
import com.pm.model.profile.ProfileDetailLevel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

/** The connect list of who viewed me, and a locked list for a free member. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class ConnectJobTest {

    /**
     * Started in startServer and stopped in stopServer, so every test in the class talks to the
     * same server and the same members.
     */
    private static StubServer server;
    /**
     * Encoded id the server returns for "viewer". It is the target of anna's profile fetch and of
     * her favourite request.
     */
    private static String viewerId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        viewerId = server.addMember("viewer", "abcd1234", "viewer@example.com", 1, 2, 35, "75025");
        server.addMember("anna", "abcd1234", "anna@example.com", 2, 1, 30, "75025");
        server.addMember("paid", "abcd1234", "paid@example.com", 1, 2, 35, "75025");
        // "paid" is added with the same arguments as "viewer", so in the locked-list test the only
        // difference between the two logins is this paid flag.
        server.makePaid("paid");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /**
     * A ListView wraps its adapter in a HeaderViewListAdapter once headers or footers exist.
     * Unwrapping counts only data rows, so a list holding one viewer gives 1, however many headers
     * or footers surround it.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void whoViewedMeListsTheViewerAndOpensTheProfile() {
        StubMemberSession.login(server, "anna", "abcd1234");
        // These requests run under anna's session, so the viewer has interactions from anna before
        // the viewer's own login replaces that session.
        StubMemberSession.fetch(new ProfileRequest(viewerId, ProfileDetailLevel.Everything));
        ManageFavoriteRequest favorite = new ManageFavoriteRequest();
        favorite.setEncodedMemberId(viewerId);
        favorite.setSiteId(1);
        favorite.setAddFavorite(true);
        StubMemberSession.fetch(favorite);
        StubMemberSession.login(server, "viewer", "abcd1234");

        Intent intent = ConnectActivity.newIntent(RuntimeEnvironment.getApplication(), InteractionType.View, InteractionDirection.Inbound);
        ConnectActivity activity = Robolectric.buildActivity(ConnectActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.fragment_connect_itemslist);
        // The list is filled from the server after setup, so the test polls until exactly one row
        // appears rather than asserting at once.
        StubMemberSession.await(() -> rows(list).getCount() == 1);
        Spinner types = activity.findViewById(R.id.fragment_connect_spinner_interactiontype);
        // The count on the spinner entry at position 1 is also filled later and must reach 1, in
        // step with the single row.
        StubMemberSession.await(() -> ((CountSpinnerAdapter) types.getAdapter()).getItemAt(1).getCount() == 1);

        // A null view and id 0 are enough to fire the list's item click listener for row 0. The
        // resulting start is only recorded by the shadow, not launched.
        list.performItemClick(null, 0, 0);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertNotNull(profile.getStringExtra("EncodedMemberProfileId"));
    }

    @Test
    public void whoSaidYesIsLockedForAFreeMember() {
        StubMemberSession.login(server, "viewer", "abcd1234");

        Intent intent = ConnectActivity.newIntent(RuntimeEnvironment.getApplication(), InteractionType.VoteYes, InteractionDirection.Inbound);
        ConnectActivity activity = Robolectric.buildActivity(ConnectActivity.class, intent).setup().get();

        // For a free member the redirect happens during setup, so the upgrade intent is already
        // queued without any click.
        Intent upgrade = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(Upn.ConnectList_WhoSaidYesToMe.toString(), upgrade.getStringExtra("UPN"));
        // The outbound VoteYes list for the same free member starts nothing, so the lock holds
        // only for the inbound direction.
        Intent sent = ConnectActivity.newIntent(RuntimeEnvironment.getApplication(), InteractionType.VoteYes, InteractionDirection.Outbound);
        assertNull(shadowOf(Robolectric.buildActivity(ConnectActivity.class, sent).setup().get()).getNextStartedActivity());

        StubMemberSession.login(server, "paid", "abcd1234");
        // The same inbound intent starts nothing once the paid member is logged in.
        ConnectActivity paid = Robolectric.buildActivity(ConnectActivity.class, intent).setup().get();
        assertNull(shadowOf(paid).getNextStartedActivity());
    }
}
