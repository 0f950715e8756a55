/*
 * Logs "seeker" into a stub server holding three other members and opens ImInterestedActivity,
 * whose fragment builds a search request and shows swipe cards. A yes swipe on the top card must
 * reach the server as one outbound VoteYes interaction and add that member to SuppressionManager.
 * A no swipe also suppresses its member, leaving a single SendImInterested request in total. In
 * the criteria dialog, a one-digit zip falls back to the previous value while 10001 is accepted.
 * Ages entered in reverse are cached in ascending order, and the cards then start with "cara".
 */
package com.pm.android.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.android.activities.ImInterestedActivity;
import com.pm.android.core.services.KeyValueStore;
import com.pm.android.memberdata.SuppressionManager;
import com.pm.android.services.ServiceLocator;
import com.pm.android.ui.components.SwipeCardHolderView;
import com.pm.data.request.GetInteractionsRequest;
import com.pm.data.request.ImInterestedRequest;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

/** Swipe cards from the member's own criteria; a yes swipe is sent and suppressed; the criteria dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class ImInterestedJobTest {

    /**
     * Started once per class and shared, so each test logs in again through open().
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        server.addMember("seeker", "abcd1234", "seeker@example.com", 1, 2, 35, "75025");
        server.addMember("anna", "abcd1234", "anna@example.com", 2, 1, 30, "75025");
        server.addMember("beth", "abcd1234", "beth@example.com", 2, 1, 32, "75025");
        // "cara" is the only member added at 10001, which the criteria test later expects at the
        // top of the cards.
        server.addMember("cara", "abcd1234", "cara@example.com", 2, 1, 33, "10001");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Finds the fragment in content_frame and waits until its searchRequest is set, which the
     * other steps rely on.
     */
    private static ImInterestedFragment open() {
        StubMemberSession.login(server, "seeker", "abcd1234");
        ImInterestedActivity activity = Robolectric.buildActivity(ImInterestedActivity.class).setup().get();
        ImInterestedFragment fragment = (ImInterestedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        StubMemberSession.await(() -> fragment.searchRequest != null);
        return fragment;
    }

    @Test
    public void yesSwipeIsSentAndSuppressed() {
        ImInterestedFragment fragment = open();
        SwipeCardHolderView cards = fragment.getView().findViewById(R.id.swipeResponseView);
        // The cards load after the search, so the test waits until the holder is visible and holds
        // a profile.
        StubMemberSession.await(() -> cards.getVisibility() == View.VISIBLE && cards.currentProfile != null);

        cards.swipeTopCard(true);

        GetInteractionsRequest yes = new GetInteractionsRequest();
        yes.setType(InteractionType.VoteYes);
        yes.setDirection(InteractionDirection.Outbound);
        yes.setPage(1);
        yes.setPageSize(25);
        // Polls page 1, with a page size of 25, of outbound VoteYes interactions until the swipe's
        // single interaction appears, since it is sent asynchronously.
        StubMemberSession.await(() -> StubMemberSession.fetch(yes).getData().getInteractions().size() == 1);
        assertEquals(1, SuppressionManager.getInstance().getSuppressedMembers().size());

        // Waits until the holder is enabled again and holds the next profile before the second
        // swipe.
        StubMemberSession.await(() -> cards.isEnabled() && cards.currentProfile != null);
        cards.swipeTopCard(false);
        assertEquals(2, SuppressionManager.getInstance().getSuppressedMembers().size());
        // Both swiped members are suppressed, but only the yes swipe sent a SendImInterested
        // request.
        assertEquals(1, server.getRequests("SendImInterested").size());
    }

    @Test
    public void criteriaDialogOrdersTheAgesAndCachesTheRequest() {
        ImInterestedFragment fragment = open();

        fragment.getView().findViewById(R.id.interested_button_criteria).performClick();
        // Runs the pending transaction so the "Criteria" dialog fragment exists before it is
        // looked up.
        fragment.getActivity().getSupportFragmentManager().executePendingTransactions();
        View criteria = ((GenericDialog) fragment.getActivity().getSupportFragmentManager().findFragmentByTag("Criteria")).getContentView();
        EditText zip = criteria.findViewById(R.id.im_interested_edit_zip);
        // The zip shown before any edit, which the invalid entry must fall back to.
        String accepted = zip.getText().toString();
        zip.setText("1");
        // The editor action is what triggers the zip check; the rejected "1" is replaced by the
        // accepted value.
        zip.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        StubMemberSession.await(() -> accepted.equals(zip.getText().toString()));
        zip.setText("10001");
        zip.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // A valid zip is copied into the fragment's searchRequest, which the test waits for.
        StubMemberSession.await(() -> "10001".equals(fragment.searchRequest.getZipCode()));
        ((NumberPicker) criteria.findViewById(R.id.im_interested_edit_from)).setValue(50);
        ((NumberPicker) criteria.findViewById(R.id.im_interested_edit_to)).setValue(20);
        criteria.findViewById(R.id.im_interested_btn_search).performClick();

        ImInterestedRequest cached = (ImInterestedRequest) ServiceLocator.getInstance().get(KeyValueStore.class)
                .get("ImInterestedRequest_CacheKey", (java.lang.reflect.Type) ImInterestedRequest.class);
        // The cache holds 20 as the minimum and 50 as the maximum, so the reversed entry was put
        // in ascending order.
        assertEquals(20, cached.getMinimumAge());
        assertEquals(50, cached.getMaximumAge());
        assertEquals("10001", cached.getZipCode());
        // the cards now start near 10001
        SwipeCardHolderView cards = fragment.getView().findViewById(R.id.swipeResponseView);
        StubMemberSession.await(() -> cards.currentProfile != null && "cara".equals(cards.currentProfile.getProfile().getUsername()));
    }
}
