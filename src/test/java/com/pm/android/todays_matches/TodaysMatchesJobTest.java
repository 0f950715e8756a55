package com.pm.android.todays_matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.data.request.TodaysMatchesRequest;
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

/** Job 19: today's matches load, a vote is recorded and the screen moves on; Yes depends on the member's status. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class TodaysMatchesJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        server.addMember("free", "abcd1234", "free@example.com", 1, 2, 35, "75025");
        server.addMember("paid", "abcd1234", "paid@example.com", 1, 2, 35, "75025");
        server.makePaid("paid");
        server.addMember("anna", "abcd1234", "anna@example.com", 2, 1, 30, "75025");
        server.addMember("beth", "abcd1234", "beth@example.com", 2, 1, 32, "75025");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private static TodaysMatchesActivity open() {
        TodaysMatchesActivity activity = Robolectric.buildActivity(TodaysMatchesActivity.class).setup().get();
        StubMemberSession.await(() -> activity.getCurrentProfile() != null && shown(activity) != null);
        return activity;
    }

    private static Fragment shown(TodaysMatchesActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TodaysMatchesFragment && f.isResumed()) {
                return f;
            }
        }
        return null;
    }

    private static MatchActionType voteFor(String encodedMemberId) {
        TodaysMatchesRequest request = new TodaysMatchesRequest();
        request.setTodaysMatchVersion(Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.todays_matches_api_version)));
        List<SuggestedMatch> matches = StubMemberSession.fetch(request).getData().getMatches();
        for (SuggestedMatch match : matches) {
            if (match.getEncodedMemberId().equals(encodedMemberId)) {
                return match.getPreviousMatchAction();
            }
        }
        return null;
    }

    @Test
    public void noIsRecordedAndTheNextMatchShows() {
        StubMemberSession.login(server, "free", "abcd1234");
        TodaysMatchesActivity activity = open();
        String first = activity.getCurrentProfile().getEncodedMemberId();

        activity.onMatchAction(MatchActionType.No);
        StubMemberSession.await(() -> !first.equals(activity.getCurrentProfile().getEncodedMemberId()));

        assertEquals(MatchActionType.No, voteFor(first));
    }

    @Test
    public void freeMembersYesAsksFirstAndPaidMembersYesOffersAMessage() {
        StubMemberSession.login(server, "free", "abcd1234");
        TodaysMatchesActivity free = open();
        free.onMatchAction(MatchActionType.Yes);
        free.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(free.getSupportFragmentManager().findFragmentByTag(""));

        StubMemberSession.login(server, "paid", "abcd1234");
        TodaysMatchesActivity paid = open();
        String current = paid.getCurrentProfile().getEncodedMemberId();
        paid.onMatchAction(MatchActionType.Yes);
        paid.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(paid.getSupportFragmentManager().findFragmentByTag("send_message"));
        StubMemberSession.await(() -> voteFor(current) == MatchActionType.Yes);
    }
}
