/*
 * Runs the send-message, block and report-concern dialogs under Robolectric against one
 * StubServer, which the class-level setup starts and fills with a free and a paid viewer and two
 * target members. Each test logs in, hosts its dialog on a bare FragmentActivity through show, and
 * clicks the dialog's buttons. It then checks either the next activity the host started or the
 * server's own data, read back through StubMemberSession.fetch. The server and the member ids are
 * static, and nothing resets the server between tests, so a message or block made by one test
 * stays for the rest of the class.
 */
package com.pm.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.data.request.GetInteractionsRequest;
import com.pm.data.request.ProfileRequest;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.ProfileDetailResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

/** The message, block and report dialogs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class MemberDialogsJobTest {

    /**
     * Shared by every test in the class. It is started once in startServer and stopped once in
     * stopServer.
     */
    private static StubServer server;
    /**
     * Encoded member ids returned by addMember. Tests use them to address the dialogs and the
     * profile requests at these two members.
     */
    private static String annaId;
    private static String bethId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        server.addMember("free", "abcd1234", "free@example.com", 1, 2, 35, "75025");
        server.addMember("paid", "abcd1234", "paid@example.com", 1, 2, 35, "75025");
        // Only "paid" is upgraded, so "free" takes the upgrade path in the message test while
        // "paid" actually sends.
        server.makePaid("paid");
        annaId = server.addMember("anna", "abcd1234", "anna@example.com", 2, 1, 30, "75025");
        bethId = server.addMember("beth", "abcd1234", "beth@example.com", 2, 1, 31, "75025");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Returns the host so callers can read the activities it started and look fragments up in its
     * manager. setup() takes the host through create, start and resume before the dialog is added.
     */
    private static FragmentActivity show(DialogFragment dialog, String tag) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog.show(host.getSupportFragmentManager(), tag);
        // Runs the queued show transaction right away. Without it, getView() on the dialog is
        // still null when the test reaches for its widgets.
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    @Test
    public void freeMemberIsSentToUpgradeWithThePendingMessage() {
        StubMemberSession.login(server, "free", "abcd1234");
        SendMessageDialog dialog = SendMessageDialog.newInstance(null, "anna", annaId, null, null);
        // The host is kept because the upgrade intent is started from it, not from the dialog.
        FragmentActivity host = show(dialog, "send_message");

        ((EditText) dialog.getView().findViewById(R.id.dialog_sendmessage_edittext_message)).setText("Hi Anna");
        dialog.getView().findViewById(R.id.dialog_sendmessage_button_ok).performClick();

        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // activity can be read only once.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), next.getComponent().getClassName());
        // The upgrade intent carries the unsent text under "keyPendingMessage", so the message is
        // not lost while the member upgrades.
        assertNotNull(next.getStringExtra("keyPendingMessage"));
    }

    @Test
    public void paidMemberSendsTheMessage() {
        StubMemberSession.login(server, "paid", "abcd1234");
        SendMessageDialog dialog = SendMessageDialog.newInstance(null, "beth", bethId, null, null);
        FragmentActivity host = show(dialog, "send_message");

        ((EditText) dialog.getView().findViewById(R.id.dialog_sendmessage_edittext_message)).setText("Hi Beth");
        dialog.getView().findViewById(R.id.dialog_sendmessage_button_ok).performClick();
        // No started activity means the paid member was not diverted to UpgradeActivity.
        assertNull(shadowOf(host).getNextStartedActivity());

        // Asks for page 1, 25 per page, of the logged-in member's outbound messages, which is
        // where a successful send shows up on the server.
        GetInteractionsRequest sent = new GetInteractionsRequest();
        sent.setType(InteractionType.Message);
        sent.setDirection(InteractionDirection.Outbound);
        sent.setPage(1);
        sent.setPageSize(25);
        // The send completes in the background, so the server is polled until exactly one outbound
        // message exists. The check expects one because only this test logs in as "paid".
        StubMemberSession.await(() -> StubMemberSession.fetch(sent).getData().getInteractions().size() == 1);
        assertEquals("beth", StubMemberSession.fetch(sent).getData().getInteractions().get(0).getOtherMemberProfile().getUsername());
    }

    @Test
    public void blockHidesTheMember() {
        StubMemberSession.login(server, "free", "abcd1234");
        // The dialog gets beth's username and encoded id, so the block is aimed at beth.
        BlockMemberDialog dialog = BlockMemberDialog.newInstance("beth", bethId, 1);
        show(dialog, "block_member");

        dialog.getView().findViewById(R.id.dialog_blockmember_button_ok).performClick();
        // The block completes in the background. Beth counts as hidden when the profile fetch
        // gives no data, no profile, or a profile without a username, whichever form the server
        // uses.
        StubMemberSession.await(() -> {
            ProfileDetailResponse beth = StubMemberSession.fetch(new ProfileRequest(bethId, ProfileDetailLevel.Basics)).getData();
            return beth == null || beth.getProfile() == null || beth.getProfile().getUsername() == null;
        });
    }

    @Test
    public void reportNeedsAConcernAndClosesWhenSent() {
        StubMemberSession.login(server, "free", "abcd1234");
        ReportConcernDialog dialog = ReportConcernDialog.newInstance("anna", annaId, 1);
        FragmentActivity host = show(dialog, "report_concern");
        // The list of concerns is looked up once and stays the same view across both clicks.
        ListView concerns = dialog.getView().findViewById(R.id.dialog_selection_list_list);

        // The first OK comes with nothing checked, and the dialog must stay open under its tag.
        dialog.getView().findViewById(R.id.dialog_selection_list_btn_ok).performClick();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("report_concern"));

        // Any checked row satisfies the dialog; position 2 is simply a row that exists.
        concerns.setItemChecked(2, true);
        dialog.getView().findViewById(R.id.dialog_selection_list_btn_ok).performClick();
        // Sending closes the dialog in the background, so the test polls until the tag no longer
        // resolves. isAdded then confirms the fragment is detached.
        StubMemberSession.await(() -> host.getSupportFragmentManager().findFragmentByTag("report_concern") == null);
        assertFalse(dialog.isAdded());
    }
}
