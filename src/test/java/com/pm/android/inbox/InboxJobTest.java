package com.pm.android.inbox;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.android.fragments.GenericDialog;
import com.pm.data.request.MessageSummaryRequest;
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

import stub.server.StubServer;

/** Jobs 15 and 16: the inbox of a paid member behind the safety gate, a message read and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class InboxJobTest {

    private static StubServer server;
    private static String readerId;

    @BeforeClass
    public static void startServer() throws Exception {
        // the real spinner reports a selection once; Robolectric's default calls the listener on every setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        server = StubMemberSession.startServer();
        readerId = server.addMember("reader", "abcd1234", "reader@example.com", 2, 1, 30, "75025");
        server.addMember("writer", "abcd1234", "writer@example.com", 1, 2, 35, "75025");
        server.addMember("freebie", "abcd1234", "freebie@example.com", 2, 1, 30, "75025");
        server.makePaid("reader");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
    }

    private static InboxActivity startInbox() {
        return Robolectric.buildActivity(InboxActivity.class,
                InboxActivity.createIntent(RuntimeEnvironment.getApplication(), InteractionType.Message)).setup().get();
    }

    @Test
    public void paidMemberAcceptsSafetyReadsAndDeletesAMessage() {
        StubMemberSession.login(server, "writer", "abcd1234");
        SendMessageRequest send = new SendMessageRequest();
        MemberProfile recipient = new MemberProfile();
        recipient.setEncodedMemberId(readerId);
        recipient.setSiteId(1);
        send.setRecipient(recipient);
        send.setSubject("Hello");
        send.setText("How are you?");
        assertTrue(StubMemberSession.fetch(send).isSuccessful());

        StubMemberSession.login(server, "reader", "abcd1234");
        InboxActivity activity = startInbox();
        StubMemberSession.await(() -> activity.findViewById(R.id.accept) != null);
        activity.findViewById(R.id.accept).performClick();
        StubMemberSession.await(() -> activity.inboxFragment != null && activity.inboxFragment.getView() != null);
        RecyclerView list = activity.findViewById(R.id.fragment_inbox_listview_results);
        // one message row and the footer
        StubMemberSession.await(() -> list.getAdapter().getItemCount() == 2);
        StubMemberSession.await(() -> StubMemberSession.fetch(new SafetyInfoRequest()).getData().isAcknowledged());

        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_inbox_message_container).performClick();
        StubMemberSession.await(() -> activity.messageFragment != null && activity.messageFragment.getView() != null
                && "How are you?".equals(((TextView) activity.findViewById(R.id.fragment_inboxmessage_textview_message)).getText().toString()));

        // delete asks first; "don't ask again" is ticked, so it is remembered
        activity.messageFragment.onOptionsItemSelected(new RoboMenuItem(R.drawable.ic_action_discard));
        StubMemberSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag("Confirm Message Delete") != null);
        View confirm = ((GenericDialog) activity.getSupportFragmentManager().findFragmentByTag("Confirm Message Delete")).getContentView();
        ((CheckBox) confirm.findViewById(R.id.dialog_confirmation_checkbox_confirmation_suppress)).setChecked(true);
        confirm.findViewById(R.id.dialog_confirmation_button_ok).performClick();
        assertTrue(SuppressDeleteConfirmSettings.getInstance().isDeleteConfirmSuppressed());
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
        SuppressDeleteConfirmSettings.getInstance().clear();
    }

    @Test
    public void freeMemberIsSentAway() {
        StubMemberSession.login(server, "freebie", "abcd1234");
        InboxActivity activity = startInbox();
        assertTrue(activity.isFinishing());
    }
}
