/*
 * Hosts the inbox for subscribed members. onCreate reads the interaction type from the launch
 * intent and restores any open message from saved state. For paid members it then checks the
 * safety acknowledgement off the main thread and shows either the safety fragment or the inbox
 * list; other members finish at once. Accepting the safety screen swaps in the list. Opening a
 * message stacks a detail fragment on a back stack entry tagged "messageDetailFragment", which
 * onBackPressed pops. Ids passed to removeInteraction are collected here for InboxFragment to drop
 * from its list on resume.
 */
package com.pm.android.inbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.google.gson.Gson;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.NavDrawerActivity;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.core.nav.RequiresUserLevel;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.notifications.SiteNotification;
import com.pm.android.services.ServiceLocator;
import com.pm.android.utils.ClickAction;
import com.pm.android.utils.CrashlyticsLogger;
import com.pm.android.utils.NotificationActions;
import com.pm.model.interaction.InteractionType;
import com.pm.model.interaction.MessageFolder;
import com.pm.model.member.MemberStatusExtensions;
import com.pm.model.profile.MemberProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NavLevel(level = NavLevel.Level.TopLevel)
@RequiresUserLevel(level = RequiresUserLevel.Level.Subscribed)
public class InboxActivity extends NavDrawerActivity implements InboxSafetyFragment.Listener, InboxCallback {

    /**
     * Id of the message whose detail is showing, where 0 means none. showInbox uses it to decide
     * whether to reopen a detail after the activity is recreated.
     */
    private long messageId = 0;
    private MessageFolder folder;
    private MemberProfile memberProfile;
    private InteractionType interactionType = InteractionType.Message;
    private boolean hasReadConfirmation;

    private InboxSafetyFragment safetyFragment;
    public InboxMessageFragment messageFragment;
    public InboxFragment inboxFragment;

    private List<Long> selectedIds = new ArrayList<>();

    /**
     * The type is stored by name and read back by readInteractionType, which falls back to Message
     * for any name it can't parse.
     */
    public static Intent createIntent(Context context, InteractionType interactionType){

        Intent intent = new Intent(context, InboxActivity.class);
        intent.putExtra("InboxCommunicationTypeKey", interactionType.toString());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drawer_nav_view_app_bar);
        // set the toolbar
        setSupportActionBar((Toolbar) null);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));

        // Both must run before the paid check, because showInbox, reached from its callback, uses
        // interactionType and the restored messageId, folder and profile.
        readInteractionType(getIntent());
        restoreState(savedInstanceState);

        // For paid members the acknowledgement check runs on the io scheduler, and its Boolean
        // arrives on the main thread, where fragment transactions are made.
        if (MemberStatusExtensions.IsPaidMember(ProfileCache.getInstance().getMemberStatus())) {

            addSubscription(InboxSafetyHelper.checkSafetyAcknowledged().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            onPaidStatus(aBoolean);

                        }
                    }));
        } else {
            finish();
        }
    }

    private void onPaidStatus( Boolean showContent) {

           showContent(showContent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. With a message detail showing, it clears the selection
        // so showInbox won't reopen it, pops back to the list and restores the drawer toggle.
        // Otherwise it leaves the activity.
        if (super.isDrawerOpen()) {
            super.closeDrawer();
        } else {
            if (getSupportFragmentManager().findFragmentByTag("messageDetailFragment") != null) {
                resetSelection();
                getSupportFragmentManager().popBackStackImmediate();
                getDrawerToggle().setDrawerIndicatorEnabled(true);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // The profile is stored as JSON through the shared Gson instance and the folder as its int
        // value; restoreState reads the same keys.
        Gson gson = ServiceLocator.getInstance().get(Gson.class);
        outState.putLong("messageidkey", messageId);
        outState.putString("memberprofilekey", gson.toJson(memberProfile));

        // The folder is saved only when set, so after recreation folder stays null unless it was
        // known.
        if (folder != null) {
            outState.putInt("folderkey", folder.getValue());
        }

        super.onSaveInstanceState(outState);
    }

    private void showContent(boolean showContent) {
         if (showContent == true) {
           showInbox();
        }else{
             showSafety();
        }
    }
    private void showSafety() {
        // Skipped while finishing, so no transaction is committed for an activity that is closing.
        if (!isFinishing()) {

            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            safetyFragment = InboxSafetyFragment.newInstance();
            transaction.add(R.id.content_frame, safetyFragment, safetyFragment.getScreenName()).commit();
        }
    }

    private void showInbox() {
        loadInboxFragment();
        // A messageId restored from saved state reopens that message on top of the freshly loaded
        // list, so Back returns to the list.
        if (messageId != 0) {
            openInteraction(messageId, folder, memberProfile, hasReadConfirmation);
        }

        registerNotificationHandlers();
    }

    @Override
    public void onAccepted() {
        // Called by InboxSafetyFragment after the acknowledgement is stored. The safety fragment
        // is removed before the list fills the content frame.
        getSupportFragmentManager().beginTransaction().remove(safetyFragment).commit();
        showInbox();
    }

    @Override
    public void openInteraction(long id, MessageFolder folder, MemberProfile profile, boolean hasReadConfirmationIn) {

        getSupportFragmentManager().getBackStackEntryCount();

        messageId = id;
        this.folder = folder;
        memberProfile = profile;
        messageFragment = InboxMessageFragment.newInstance(id, folder, profile, hasReadConfirmationIn);

        String messageDetailFragmentTag = "messageDetailFragment";
        // Any detail already showing is popped first, so opening another message does not stack a
        // second detail entry.
        if (getSupportFragmentManager().findFragmentByTag(messageDetailFragmentTag) != null) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        android.support.v4.app.FragmentTransaction messageDetailFragmentTransaction = getSupportFragmentManager().beginTransaction();
        messageDetailFragmentTransaction.replace(R.id.content_frame, messageFragment, messageDetailFragmentTag).addToBackStack(messageDetailFragmentTag);
        messageDetailFragmentTransaction.commit();
    }

    protected void registerNotificationHandlers() {

        // Starts from the app-wide action map and overrides only Flirt and Message clicks, which
        // here reload the list in place.
        HashMap<SiteNotification.NotificationType, ClickAction> handlers = NotificationActions.buildActionMap(this);

        ClickAction action = new ClickAction() {

            @Override
            public void execute() {
                new CrashlyticsLogger().logDebug("Overridden click!");
                loadInboxFragment();
            }
        };
        handlers.put(SiteNotification.NotificationType.Flirt, action);
        handlers.put(SiteNotification.NotificationType.Message, action);
        setNotificationActions(handlers);
    }

    public final void loadInboxFragment() {
        inboxFragment = InboxFragment.newInstance(interactionType);

        if (!isFinishing()) {

            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, inboxFragment, inboxFragment.getTag()).commit();
        }
    }

    /**
     * A missing or unknown name makes valueOf throw. The exception is swallowed and leaves null,
     * which, like Unknown, falls back to Message.
     */
    public final void readInteractionType(Intent intent) {

        String value = intent.getStringExtra("InboxCommunicationTypeKey");

        interactionType = null;
        try {
            interactionType = InteractionType.valueOf(value);
        } catch (Exception er) {
        }

        if ((interactionType == null) || (interactionType == InteractionType.Unknown)) {
            interactionType = InteractionType.Message;
        }
    }

    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("messageidkey")) {

                messageId = savedInstanceState.getLong("messageidkey");
            }
            if (savedInstanceState.containsKey("memberprofilekey")) {

                memberProfile = ServiceLocator.getInstance().get(Gson.class).fromJson(savedInstanceState.getString("memberprofilekey"), MemberProfile.class);
            }

            // A value that forValue rejects is logged and leaves folder null.
            if(savedInstanceState.containsKey("folderkey")){
                folder = null;
                try {
                    folder = MessageFolder.forValue(savedInstanceState.getInt("folderkey"));
                } catch (Exception er) {
                    getErrorLogger().logException(er, null);
                }
            }
        }
    }

    /**
     * Clears what showInbox would reopen and puts the folder back to Inbox; onBackPressed calls it
     * when leaving a message detail.
     */
    public final void resetSelection() {
        messageId = 0;
        memberProfile = null;
        folder = MessageFolder.Inbox;
    }

    @Override
    public void removeInteraction(long id) {
        // Ids pile up here, duplicates included, until InboxFragment.onResume removes them from
        // its list and calls clearSelection.
        selectedIds.add(id);
    }

    @Override
    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public void clearSelection() {
        selectedIds.clear();
    }
}
