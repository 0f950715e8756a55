/*
 * Exercises the today's-matches screen under Robolectric against a StubServer that the class
 * shares. Each test logs in as a given member and opens the screen through open(), which waits for
 * a current profile and a resumed match fragment. Tests click the buttons on the fragment returned
 * by shown(), or call onMatchAction directly. They then check the screen's next state and read
 * back what the server recorded. voteFor asks the server for the member's matches and returns the
 * previous action stored for one of them.
 */
package com.pm.android.todays_matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.android.activities.ImInterestedActivity;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.data.request.GetInteractionsRequest;
import com.pm.data.request.TodaysMatchesRequest;
import com.pm.model.Upn;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;
import com.pm.model.match.MatchActionType;
import com.pm.model.profile.SuggestedMatch;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

/** Today's matches load, a vote is recorded and the screen moves on; Yes depends on the member's status. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class TodaysMatchesJobTest {

    /**
     * One server for the whole class, so a vote or favorite one test records stays on the server
     * for the rest of the run.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        server.addMember("free", "abcd1234", "free@example.com", 1, 2, 35, "75025");
        server.addMember("paid", "abcd1234", "paid@example.com", 1, 2, 35, "75025");
        // makePaid gives paid a paid status; the Yes test compares this member with the free one.
        server.makePaid("paid");
        server.addMember("anna", "abcd1234", "anna@example.com", 2, 1, 30, "75025");
        server.addMember("beth", "abcd1234", "beth@example.com", 2, 1, 32, "75025");
        server.addMember("next", "abcd1234", "next@example.com", 1, 2, 35, "75025");
        // free is used by two tests; next and fan each belong to one test, and the two members
        // added with the arguments 2, 1 are the ones being matched against.
        server.addMember("fan", "abcd1234", "fan@example.com", 1, 2, 35, "75025");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private static TodaysMatchesActivity open() {
        TodaysMatchesActivity activity = Robolectric.buildActivity(TodaysMatchesActivity.class).setup().get();
        // Both conditions are needed: the profile can be set before the fragment that shows it is
        // resumed, and tests click views on that fragment.
        StubMemberSession.await(() -> activity.getCurrentProfile() != null && shown(activity) != null);
        return activity;
    }

    private static Fragment shown(TodaysMatchesActivity activity) {
        // The screen swaps match fragments, so several can be attached at once; only the resumed
        // one is the match on screen.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TodaysMatchesFragment && f.isResumed()) {
                return f;
            }
        }
        // null while no match fragment is resumed, for example while one match gives way to the
        // next; the callers wait on this.
        return null;
    }

    private static MatchActionType voteFor(String encodedMemberId) {
        TodaysMatchesRequest request = new TodaysMatchesRequest();
        // The API version comes from a string resource and must parse as an integer, or parseInt
        // throws.
        request.setTodaysMatchVersion(Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.todays_matches_api_version)));
        List<SuggestedMatch> matches = StubMemberSession.fetch(request).getData().getMatches();
        for (SuggestedMatch match : matches) {
            if (match.getEncodedMemberId().equals(encodedMemberId)) {
                // getPreviousMatchAction is what the server has stored for that match, for example
                // No after the No button or Unknown after Next.
                return match.getPreviousMatchAction();
            }
        }
        // null when the member is not among the returned matches, which fails any comparison the
        // callers wait on.
        return null;
    }

    @Test
    public void noIsRecordedAndTheNextMatchShows() {
        StubMemberSession.login(server, "free", "abcd1234");
        TodaysMatchesActivity activity = open();
        String first = activity.getCurrentProfile().getEncodedMemberId();
        // a match shows the matches banner alone
        assertEquals(android.view.View.GONE, shown(activity).getView().findViewById(R.id.profile_banner_default).getVisibility());

        // The click goes to the No button inside the resumed match fragment, not to a view looked
        // up on the activity.
        shown(activity).getView().findViewById(R.id.todays_matches_no).performClick();
        // The current profile changing is the sign that the screen has moved on to the next match.
        StubMemberSession.await(() -> !first.equals(activity.getCurrentProfile().getEncodedMemberId()));

        // The vote reaches the server asynchronously, so this polls until the stored action reads
        // No.
        StubMemberSession.await(() -> voteFor(first) == MatchActionType.No);
    }

    @Test
    public void freeMembersYesAsksFirstAndPaidMembersYesOffersAMessage() {
        StubMemberSession.login(server, "free", "abcd1234");
        TodaysMatchesActivity free = open();
        // onMatchAction is called directly with Yes, and the dialog it shows is flushed by the
        // next line before it is looked up.
        free.onMatchAction(MatchActionType.Yes);
        free.getSupportFragmentManager().executePendingTransactions();
        ((GenericDialog) free.getSupportFragmentManager().findFragmentByTag("")).getContentView()
                .findViewById(R.id.dialog_confirmation_button_ok).performClick();
        // For the free member, confirming the dialog starts the upgrade screen instead of
        // recording a vote.
        Intent upgrade = shadowOf(free).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        // The UPN extra carries the TodaysMatches_Message value as a string.
        assertEquals(Upn.TodaysMatches_Message.toString(), upgrade.getStringExtra("UPN"));

        StubMemberSession.login(server, "paid", "abcd1234");
        // A new activity is opened after logging in as the paid member, so the screen reads the
        // paid status.
        TodaysMatchesActivity paid = open();
        String current = paid.getCurrentProfile().getEncodedMemberId();
        paid.onMatchAction(MatchActionType.Yes);
        paid.getSupportFragmentManager().executePendingTransactions();
        // For a paid member, Yes opens the send_message dialog at once and the vote is still
        // recorded, as the next line waits for.
        assertNotNull(paid.getSupportFragmentManager().findFragmentByTag("send_message"));
        StubMemberSession.await(() -> voteFor(current) == MatchActionType.Yes);
    }

    @Test
    public void nextPassesWithoutAVoteAndTheLastOpensTheFinishedDialog() {
        StubMemberSession.login(server, "next", "abcd1234");
        TodaysMatchesActivity activity = open();
        String first = activity.getCurrentProfile().getEncodedMemberId();

        shown(activity).getView().findViewById(R.id.todays_matches_next).performClick();
        // Waiting only for a new profile is not enough: the next match fragment must also be
        // resumed before its Next button can be clicked.
        StubMemberSession.await(() -> !first.equals(activity.getCurrentProfile().getEncodedMemberId()) && shown(activity) != null);
        // Next moves on without voting, so the first match's stored action stays Unknown.
        assertEquals(MatchActionType.Unknown, voteFor(first));
        // This Next on the last match brings up the done dialog instead of another match, once the
        // pending transaction is flushed.
        shown(activity).getView().findViewById(R.id.todays_matches_next).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();

        GenericDialog done = (GenericDialog) activity.getSupportFragmentManager().findFragmentByTag("done");
        done.getContentView().findViewById(R.id.dialog_genericmessage_btn_ok).performClick();
        assertEquals(ImInterestedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // OK on the done dialog starts ImInterestedActivity and finishes this screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void favoriteReloadsTheMatchAndItsOtherActionsWork() {
        StubMemberSession.login(server, "fan", "abcd1234");
        TodaysMatchesActivity activity = open();
        // The fragment before the favorite click is kept so that the wait below can tell a
        // reloaded match from the same one.
        Fragment before = shown(activity);

        activity.findViewById(R.id.favorite_button).performClick();
        // Favoriting reloads the match into a new fragment instance, so the test waits for a
        // resumed fragment that is not the one held before.
        StubMemberSession.await(() -> shown(activity) != null && shown(activity) != before);

        assertEquals("Saved", ((TextView) activity.findViewById(R.id.favorite_button_text)).getText().toString());
        GetInteractionsRequest favorites = new GetInteractionsRequest();
        favorites.setType(InteractionType.AddFavorite);
        favorites.setDirection(InteractionDirection.Outbound);
        favorites.setPage(1);
        favorites.setPageSize(25);
        // fan favorited only this match, so the first page of outbound AddFavorite interactions,
        // 25 per page, holds exactly one.
        assertEquals(1, StubMemberSession.fetch(favorites).getData().getInteractions().size());

        // The view is taken once from the reloaded fragment, and all four clicks below go to it.
        android.view.View match = shown(activity).getView();
        match.findViewById(R.id.flirt_button).performClick();
        // The flirt is checked on the server's request log: exactly one SendFlirt call.
        StubMemberSession.await(() -> server.getRequests("SendFlirt").size() == 1);
        match.findViewById(R.id.message_button).performClick();
        match.findViewById(R.id.profile_fragment_block_button).performClick();
        match.findViewById(R.id.profile_fragment_report_button).performClick();
        // The message, block and report clicks each queue a dialog; one flush shows all three
        // before their tags are checked.
        activity.getSupportFragmentManager().executePendingTransactions();
        for (String tag : new String[]{"send_message", "block_member", "report_concern"}) {
            assertNotNull(tag, activity.getSupportFragmentManager().findFragmentByTag(tag));
        }
    }
}
