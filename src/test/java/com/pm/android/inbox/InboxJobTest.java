/*
 * Exercises InboxActivity end to end against one StubServer, for three members. A paid member
 * passes the safety gate, reads a message, replies, opens block and report for the sender, deletes
 * the message and swipes a Sent row away. A second paid member pages through the inbox and
 * switches folders and sort orders, while the test checks the JSON of each MessageSummary the
 * server records. A free member is turned away. Messages are seeded directly through
 * StubMemberSession.fetch under the sender's login before the activity starts. Each UI action is
 * tied to its request by counting server.getRequests for that request name before the action and
 * reading the entry after it.
 */
package com.pm.android.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.google.gson.JsonObject;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.fragments.SendMessageDialog;
import com.pm.android.profile.ProfileActivity;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.data.request.MessageSummaryRequest;
import com.pm.data.request.SafetyAcknowledgementRequest;
import com.pm.data.request.SafetyInfoRequest;
import com.pm.data.request.SendMessageRequest;
import com.pm.model.interaction.InteractionType;
import com.pm.model.core.SortDirection;
import com.pm.model.interaction.MessageFolder;
import com.pm.model.interaction.MessageGrouping;
import com.pm.model.interaction.MessageSortType;
import com.pm.model.profile.MemberProfile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.List;

import stub.server.StubServer;

/** The inbox of a paid member behind the safety gate, a message read and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class InboxJobTest {

    /**
     * Shared by all tests; started in startServer and stopped in stopServer.
     */
    private static StubServer server;
    /**
     * Encoded ids from addMember, used as recipients for seeded messages and as the expected ids
     * in intents, dialog arguments and request JSON.
     */
    private static String readerId;
    private static String writerId;
    private static String sorterId;
    private static String freebieId;

    @BeforeClass
    public static void startServer() throws Exception {
        // the real spinner reports a selection once; Robolectric's default calls the listener on every setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        server = StubMemberSession.startServer();
        readerId = server.addMember("reader", "abcd1234", "reader@example.com", 2, 1, 30, "75025");
        writerId = server.addMember("writer", "abcd1234", "writer@example.com", 1, 2, 35, "75025");
        freebieId = server.addMember("freebie", "abcd1234", "freebie@example.com", 2, 1, 30, "75025");
        sorterId = server.addMember("sorter", "abcd1234", "sorter@example.com", 2, 1, 30, "75025");
        // Only reader and sorter are paid; writer stays free and freebie stays free for
        // freeMemberIsSentAway.
        server.makePaid("reader");
        server.makePaid("sorter");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // The spinner property is a JVM-wide system property, so it is cleared here and does not
        // carry into later test classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
    }

    /**
     * Builds the activity with the intent for the Message interaction type and takes it through
     * setup() to the resumed state.
     */
    private static InboxActivity startInbox() {
        return Robolectric.buildActivity(InboxActivity.class,
                InboxActivity.createIntent(RuntimeEnvironment.getApplication(), InteractionType.Message)).setup().get();
    }

    /**
     * Builds a send request addressed by encoded id with site id 1. It seeds messages through
     * fetch, bypassing the UI.
     */
    private static SendMessageRequest message(String to, String subject, String text) {
        SendMessageRequest send = new SendMessageRequest();
        MemberProfile recipient = new MemberProfile();
        recipient.setEncodedMemberId(to);
        recipient.setSiteId(1);
        send.setRecipient(recipient);
        send.setSubject(subject);
        send.setText(text);
        return send;
    }

    @Test
    public void paidMemberAcceptsSafetyReadsAndDeletesAMessage() {
        // an earlier message of the reader's makes the history
        StubMemberSession.login(server, "reader", "abcd1234");
        assertTrue(StubMemberSession.fetch(message(writerId, "Hi", "Hi there")).isSuccessful());
        StubMemberSession.login(server, "writer", "abcd1234");
        // Writer's message to reader is the one the reader's inbox will show and open.
        assertTrue(StubMemberSession.fetch(message(readerId, "Hello", "How are you?")).isSuccessful());

        StubMemberSession.login(server, "reader", "abcd1234");
        InboxActivity activity = startInbox();
        // The safety gate's accept button appears before the inbox fragment, which only loads
        // after it is clicked.
        StubMemberSession.await(() -> activity.findViewById(R.id.accept) != null);
        activity.findViewById(R.id.accept).performClick();
        StubMemberSession.await(() -> activity.inboxFragment != null && activity.inboxFragment.getView() != null);
        RecyclerView list = activity.findViewById(R.id.fragment_inbox_listview_results);
        // one message row and the footer
        StubMemberSession.await(() -> list.getAdapter().getItemCount() == 2);
        // The acceptance is also confirmed on the server, not just in the UI.
        StubMemberSession.await(() -> StubMemberSession.fetch(new SafetyInfoRequest()).getData().isAcknowledged());

        // A fixed measure and layout gives the RecyclerView its child rows. Without this pass,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The profile image opens ProfileActivity for the sender, identified by writer's encoded
        // id.
        row.findViewById(R.id.list_inbox_image_profile).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(writerId, profile.getStringExtra("EncodedMemberProfileId"));
        // Opening the row loads the detail fragment asynchronously, so the test waits for the
        // message text.
        row.findViewById(R.id.list_inbox_message_container).performClick();
        StubMemberSession.await(() -> activity.messageFragment != null && activity.messageFragment.getView() != null
                && "How are you?".equals(((TextView) activity.findViewById(R.id.fragment_inboxmessage_textview_message)).getText().toString()));

        assertEquals("writer", ((TextView) activity.findViewById(R.id.fragment_inboxmessage_textview_username)).getText().toString());
        // The history layout gets its rows from reader's earlier message to writer.
        assertTrue(((ViewGroup) activity.findViewById(R.id.fragment_inboxmessage_history_layout)).getChildCount() > 0);

        // reply with "Re: " and the message as the one replied to; block and report name the sender
        activity.findViewById(R.id.fragment_inboxmessage_button_prereply).performClick();
        StubMemberSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag("send_message") != null);
        View reply = ((SendMessageDialog) activity.getSupportFragmentManager().findFragmentByTag("send_message")).getView();
        ((EditText) reply.findViewById(R.id.dialog_sendmessage_edittext_message)).setText("Fine, thanks");
        // The number of SendMessage requests before the click is the index of the reply in the
        // list afterwards.
        int sends = server.getRequests("SendMessage").size();
        reply.findViewById(R.id.dialog_sendmessage_button_ok).performClick();
        StubMemberSession.await(() -> server.getRequests("SendMessage").size() > sends);
        JsonObject replied = server.getRequests("SendMessage").get(sends);
        // The reply subject is "Re: " prefixed to the original subject "Hello".
        assertEquals("Re: Hello", replied.get("Subject").getAsString());
        assertTrue(replied.get("ReplyToMessageId").getAsInt() > 0);
        activity.findViewById(R.id.fragment_inboxmessage_block_button).performClick();
        StubMemberSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag("block_member") != null);
        DialogFragment block = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("block_member");
        // The block dialog receives writer's id under "encodedprofileid".
        assertEquals(writerId, block.getArguments().getString("encodedprofileid"));
        // Dismissed without confirming, so writer is never blocked and the later requests still go
        // through.
        block.dismiss();
        activity.findViewById(R.id.fragment_inboxmessage_report_button).performClick();
        StubMemberSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag("report_concern") != null);
        View report = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("report_concern")).getView();
        ((ListView) report.findViewById(R.id.dialog_selection_list_list)).setItemChecked(2, true);
        report.findViewById(R.id.dialog_selection_list_btn_ok).performClick();
        // Exactly one ReportConcern is expected because this is the only report made against this
        // server.
        StubMemberSession.await(() -> server.getRequests("ReportConcern").size() == 1);
        assertEquals(writerId, server.getRequests("ReportConcern").get(0)
                .getAsJsonObject("MemberProfile").get("EncodedMemberId").getAsString());

        // delete asks first; "don't ask again" is ticked, so it is remembered
        activity.messageFragment.onOptionsItemSelected(new RoboMenuItem(R.drawable.ic_action_discard));
        StubMemberSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag("Confirm Message Delete") != null);
        View confirm = ((GenericDialog) activity.getSupportFragmentManager().findFragmentByTag("Confirm Message Delete")).getContentView();
        ((CheckBox) confirm.findViewById(R.id.dialog_confirmation_checkbox_confirmation_suppress)).setChecked(true);
        confirm.findViewById(R.id.dialog_confirmation_button_ok).performClick();
        // The suppress flag lives in the SuppressDeleteConfirmSettings singleton. It is cleared
        // further down so later code sees the confirmation again.
        assertTrue(SuppressDeleteConfirmSettings.getInstance().isDeleteConfirmSuppressed());
        // Asks for the first page of 25 of the ungrouped inbox, newest first. The page comes back
        // empty once the delete reaches the server.
        MessageSummaryRequest inbox = new MessageSummaryRequest();
        inbox.setFolder(MessageFolder.Inbox);
        inbox.setGrouping(MessageGrouping.None);
        inbox.setSortType(MessageSortType.None);
        inbox.setSortDirection(SortDirection.Descending);
        inbox.setPage(1);
        inbox.setPageSize(25);
        StubMemberSession.await(() -> StubMemberSession.fetch(inbox).getData().getMessages().isEmpty());

        // the deleted message is listed in the "Deleted" folder (the site's Trash)
        StubMemberSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag("messageDetailFragment") == null);
        StubMemberSession.await(() -> activity.findViewById(R.id.fragment_inbox_spinner_folder) != null
                && ((RecyclerView) activity.findViewById(R.id.fragment_inbox_listview_results)).getAdapter().getItemCount() == 1);
        ((Spinner) activity.findViewById(R.id.fragment_inbox_spinner_folder)).setSelection(5);
        StubMemberSession.await(() -> ((RecyclerView) activity.findViewById(R.id.fragment_inbox_listview_results))
                .getAdapter().getItemCount() == 2);
        // Clears the remembered choice so it does not affect the next delete or the other tests.
        SuppressDeleteConfirmSettings.getInstance().clear();

        // swiping a row away in Sent deletes that message from Sent
        ((Spinner) activity.findViewById(R.id.fragment_inbox_spinner_folder)).setSelection(4);
        RecyclerView sent = activity.findViewById(R.id.fragment_inbox_listview_results);
        StubMemberSession.await(() -> sent.getAdapter().getItemCount() == 3);
        // DeleteMessage requests counted before the swipe, so the new one is found at that index.
        int deletes = server.getRequests("DeleteMessage").size();
        sent.measure(0, 0);
        sent.layout(0, 0, 1000, 2000);
        // Touches go down the vertical middle of the first row.
        float y = sent.getChildAt(0).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A fast rightward drag. Down at x 10, then moves every 60 px up to 960 with event times t
        // + x/10 (6 to 96 ms), then up at 960 at t + 100. That covers almost the full 1000 px
        // width in about 100 ms.
        sent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 60; x <= 960; x += 60) {
            sent.dispatchTouchEvent(MotionEvent.obtain(t, t + x / 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        sent.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 960, y, 0));
        StubMemberSession.await(() -> {
            // Each poll advances the main looper by 100 ms, so the swipe animation and any delayed
            // work after it can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return server.getRequests("DeleteMessage").size() > deletes;
        });
        // SourceFolder 3 is Sent, matching the folder the swipe happened in.
        assertEquals(3, server.getRequests("DeleteMessage").get(deletes).get("SourceFolder").getAsInt());
        // One row fewer than the 3 before the swipe.
        assertEquals(2, sent.getAdapter().getItemCount());
    }

    /** The MessageSummary request that follows the first `before` ones. */
    private static JsonObject nextSummary(int before) {
        // If an action causes several MessageSummary requests, the last one recorded is returned.
        StubMemberSession.await(() -> server.getRequests("MessageSummary").size() > before);
        List<JsonObject> sent = server.getRequests("MessageSummary");
        return sent.get(sent.size() - 1);
    }

    @Test
    public void pagesFoldersAndSortsSendTheirRequests() {
        StubMemberSession.login(server, "writer", "abcd1234");
        // Thirty messages from writer give sorter more than one page of 25.
        for (int i = 0; i < 30; i++) {
            StubMemberSession.fetch(message(sorterId, "Note " + i, "Text"));
        }
        StubMemberSession.login(server, "sorter", "abcd1234");
        // Acknowledged through a request, so sorter's inbox opens without the safety gate.
        StubMemberSession.fetch(new SafetyAcknowledgementRequest());
        // Two sent messages, to freebie and to writer, fill Sent. A username sort puts freebie
        // first.
        StubMemberSession.fetch(message(freebieId, "First", "Text"));
        StubMemberSession.fetch(message(writerId, "Second", "Text"));
        InboxActivity activity = startInbox();

        // a page of 25 and the progress row; scrolling to its end brings page 2
        StubMemberSession.await(() -> activity.findViewById(R.id.fragment_inbox_listview_results) != null
                && ((RecyclerView) activity.findViewById(R.id.fragment_inbox_listview_results)).getAdapter().getItemCount() == 26);
        RecyclerView list = activity.findViewById(R.id.fragment_inbox_listview_results);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Scrolling to position 25 reaches the progress row, which loads page 2. The 5 remaining
        // messages make 30 rows plus the footer, giving 31.
        list.smoothScrollToPosition(25);
        // The main looper is advanced on each poll so the smooth scroll actually moves.
        StubMemberSession.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getItemCount() == 31;
        });
        List<JsonObject> pages = server.getRequests("MessageSummary");
        assertEquals(2, pages.get(pages.size() - 1).get("Page").getAsInt());

        Spinner folders = activity.findViewById(R.id.fragment_inbox_spinner_folder);
        // spinner position, Folder, Grouping: Messages, Flirts, Likes, Deleted, Saved, Sent
        int[][] folderRequests = {{1, 1, 0}, {2, 0, 1}, {3, 0, 2}, {5, 4, 0}, {6, 5, 0}, {4, 3, 0}};
        for (int[] expected : folderRequests) {
            // The request count is taken before each selection so nextSummary waits for the
            // request that selection causes.
            int before = server.getRequests("MessageSummary").size();
            folders.setSelection(expected[0]);
            JsonObject sent = nextSummary(before);
            assertEquals(expected[1], sent.get("Folder").getAsInt());
            assertEquals(expected[2], sent.get("Grouping").getAsInt());
        }
        // spinner position, SortType, SortDirection: Needs Reply, Unread, Username, Date, Online Now
        int[][] sortRequests = {{2, 1, 1}, {3, 2, 1}, {4, 3, 0}, {5, 4, 1}, {6, 5, 1}};
        for (int[] expected : sortRequests) {
            int before = server.getRequests("MessageSummary").size();
            ((Spinner) activity.findViewById(R.id.fragment_inbox_spinner_sortby)).setSelection(expected[0]);
            JsonObject sent = nextSummary(before);
            assertEquals(3, sent.get("Folder").getAsInt());
            assertEquals(expected[1], sent.get("SortType").getAsInt());
            assertEquals(expected[2], sent.get("SortDirection").getAsInt());
            // SortType 3 is Username, with SortDirection 0 for A to Z. Sent holds 3 items: two
            // messages plus the footer. Freebie sorts before writer.
            if (expected[1] == 3) {
                // Sent by username: A to Z
                RecyclerView rows = activity.findViewById(R.id.fragment_inbox_listview_results);
                StubMemberSession.await(() -> rows.getAdapter().getItemCount() == 3);
                rows.measure(0, 0);
                rows.layout(0, 0, 1000, 2000);
                assertEquals("freebie", ((InboxAdapter.InboxViewHolder) rows.findViewHolderForAdapterPosition(0)).username.getText().toString());
            }
        }

        // in Sent, a member without read confirmation is offered it
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_inbox_button_layout).getVisibility());
        activity.findViewById(R.id.fragment_inbox_button_mrc).performClick();
        Intent upgrade = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        // The upgrade intent names the package under the extra key "PreferedPackageType", spelled
        // as the app reads it.
        assertEquals("MessageReadConfirmation", upgrade.getStringExtra("PreferedPackageType"));
    }

    @Test
    public void freeMemberIsSentAway() {
        StubMemberSession.login(server, "freebie", "abcd1234");
        InboxActivity activity = startInbox();
        // A free member's inbox is already finishing when setup() returns.
        assertTrue(activity.isFinishing());
    }
}
