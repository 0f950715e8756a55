/*
 * Asks the user to confirm blocking a named member. On confirm it records an analytics event,
 * sends a block request through the data repository on an IO thread and handles the reply on the
 * main thread. Success or a server error each show a short message and start a countdown, after
 * which the dialog closes itself if it is still resumed and attached. The countdownStarted and
 * blocked flags gate the block button, the timer is cancelled on pause and stop, and pending
 * request subscriptions are dropped when the view is destroyed.
 */
package com.pm.android.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.ui.helpers.DialogHelper;
import com.pm.android.utils.CountdownTimer;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.BlockMemberRequest;
import com.pm.model.profile.BlockMemberResponse;
import com.pm.model.profile.MemberProfile;

import java.util.Date;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BlockMemberDialog extends DialogFragment {
    private String encodedProfileId;
    /**
     * Stays null when the arguments have no "siteid" entry; both newInstance overloads always put
     * one.
     */
    private Integer siteId = null;
    private String username;
    private DialogHelper dialogHelper;
    /**
     * When true, setCancelable(false) stops back presses and outside touches from closing the
     * dialog.
     */
    private boolean modal;
    /**
     * Created in onCreateView and unsubscribed in onDestroyView, so it lives exactly as long as
     * the view.
     */
    private CompositeSubscription subscriptions;
    private CountdownTimer countdownTimer;
    /**
     * Set once any block reply arrives; from then on the block button is ignored and onResume
     * closes the dialog.
     */
    private boolean countdownStarted = false;
    /**
     * True only after a reply with no error.
     */
    private boolean blocked = false;

    /**
     * Non-modal by default, so the user can cancel with back or an outside touch.
     */
    public static BlockMemberDialog newInstance(String username, String encodedProfileId, int siteId) {
        return newInstance(username, encodedProfileId, siteId, false);
    }

    /**
     * Values go into the arguments bundle so they survive fragment recreation; the keys must match
     * those read in loadArguments.
     */
    public static BlockMemberDialog newInstance(String username, String encodedProfileId, int siteId, boolean modal) {
        BlockMemberDialog fragment = new BlockMemberDialog();
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putString("encodedprofileid", encodedProfileId);
        args.putInt("siteid", siteId);
        args.putBoolean("modal", modal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.loadArguments();
        // Must run after loadArguments, since modal is only known once the arguments are read.
        this.setCancelable(!this.modal);
        this.subscriptions = new CompositeSubscription();
        // 1 is Window.FEATURE_NO_TITLE; it removes the dialog title bar and has to be requested
        // before content is added.
        this.getDialog().getWindow().requestFeature(1);
        View view = inflater.inflate(R.layout.dialog_blockmember, container, false);
        // If the host is not a PeopleMediaActivity, dialogHelper stays null and the success and
        // failure messages are skipped.
        PeopleMediaActivity activity = (PeopleMediaActivity) (this.getActivity() instanceof PeopleMediaActivity ? this.getActivity() : null);
        if (activity != null) {
            this.dialogHelper = activity.getDialogHelper();
        }

        this.setupViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer was cancelled in onPause, so its onFinish will not fire; a dialog whose
        // countdown had begun closes right away instead.
        if (this.countdownStarted) {
            this.dismissIfDone();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops onFinish from firing while the dialog is not in the foreground.
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a block request still in flight, so its callbacks cannot reach a view that no
        // longer exists.
        this.subscriptions.unsubscribe();
    }

    private void loadArguments() {
        Bundle args = this.getArguments();
        if (args != null) {
            this.encodedProfileId = args.getString("encodedprofileid");
            this.username = args.getString("username");
            // getInt would return 0 for a missing key; the containsKey check makes absence show up
            // as null instead.
            this.siteId = args.containsKey("siteid") ? args.getInt("siteid") : null;
            this.modal = args.getBoolean("modal", false);
        }

    }

    private void setupViews(View view) {
        Button blockButton = (Button) view.findViewById(R.id.dialog_blockmember_button_ok);
        Button cancelButton = (Button) view.findViewById(R.id.dialog_blockmember_button_cancel);
        blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing once a reply has arrived, whether the block worked or failed.
                if (!BlockMemberDialog.this.blocked && !BlockMemberDialog.this.countdownStarted) {
                    BlockMemberDialog.this.submitBlock();
                }

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlockMemberDialog.this.dismiss();
            }
        });
        // %1$s is filled with the username, so a username of Sam gives "Are you sure you want to
        // block Sam?".
        String headerText = String.format("Are you sure you want to block %1$s?", new Object[]{this.username});
        TextView headerTextView = (TextView) view.findViewById(R.id.dialog_blockmember_textview_header);
        headerTextView.setText(headerText);
    }

    private void submitBlock() {
        // The event is recorded before the request is sent, so it is counted even if the request
        // later fails.
        AnalyticsTracker.getInstance().track(new EventBuilder().setEventType(EventType.MEMBER_BLOCKED).build());
        BlockMemberRequest request = new BlockMemberRequest();
        // Only the encoded member id is set on the profile that is sent.
        MemberProfile profile = new MemberProfile();
        profile.setEncodedMemberId(this.encodedProfileId);
        request.setMemberProfile(profile);
        // The request runs on an IO thread, and the results come back on the main thread because
        // the handlers show messages and dismiss the dialog.
        Subscription blockMemberSubscription = DataRepository.getInstance().fetch(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<ApiResponse<BlockMemberResponse>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A transport error starts no countdown, so the dialog stays open and the block
                // button works again.
                BlockMemberDialog.this.dialogHelper.showErrorMessage(BlockMemberDialog.this.getString(R.string.message_network_unavailable), 3000);
            }

            @Override
            public void onNext(ApiResponse<BlockMemberResponse> response) {
                BlockMemberDialog.this.handleBlockResponse(response);
            }
        });
        this.subscriptions.add(blockMemberSubscription);
    }

    private void handleBlockResponse(ApiResponse<BlockMemberResponse> response) {
        // A null error means the server accepted the block.
        if (response.getError() == null) {
            if (this.dialogHelper != null) {
                this.dialogHelper.showMessage("Member Blocked", 4000);
            }

            this.blocked = true;
            this.startCountdown();
        } else {
            if (this.dialogHelper != null) {
                this.dialogHelper.showErrorMessage("Unable to block this member at this time.", 4000);
            }
            // A rejected block still starts the countdown, but blocked stays false.
            this.startCountdown();
        }

    }

    private void startCountdown() {
        this.countdownStarted = true;
        // The countdown starts at the current time and runs 4100 ms, 100 ms longer than the 4000
        // ms message.
        this.countdownTimer = new CountdownTimer(this.getActivity(), (new Date()).getTime());
        this.countdownTimer.setDuration(4100L);
        // The anonymous listener uses this final local to call back into the fragment.
        final BlockMemberDialog dialog = this;
        this.countdownTimer.setListener(new CountdownTimer.CountdownListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                dialog.dismissIfDone();
            }
        });
        this.countdownTimer.start();
    }

    private void dismissIfDone() {
        // Closes only while the fragment is resumed, added, not detached and not being removed; if
        // that check fails when the timer ends, the next onResume tries again.
        if (this.countdownStarted && this.isResumed() && !this.isRemoving() && this.isAdded() && !this.isDetached()) {
            this.dismiss();
        }

    }
}
