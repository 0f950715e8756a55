/*
 * A dialog where the user writes a message to one member. It sends the message through
 * DataRepository or, when the paywall is on and the member is known to be unpaid, opens
 * UpgradeActivity carrying the pending message. onCreateView reads the newInstance arguments. The
 * OK handler uses submitted and messageSent to block double sends, and the send result is handled
 * on the main thread. Every send path except a network error starts a timer that dismisses the
 * dialog about four seconds later; onResume finishes that dismissal if it was missed. On dismiss,
 * the target fragment and every registered listener get RESULT_OK or RESULT_CANCELED.
 */
package com.pm.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.app.AppComponent;
import com.pm.android.events.RateTheAppEvent;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.ui.helpers.DialogHelper;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.android.utils.CountdownTimer;
import com.pm.android.utils.apprating.RateTheAppManager;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.SendMessageRequest;
import com.pm.model.Upn;
import com.pm.model.communication.SendCommunicationResponse;
import com.pm.model.member.MemberStatus;
import com.pm.model.member.MemberStatusExtensions;
import com.pm.model.profile.MemberProfile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SendMessageDialog extends DialogFragment {

    private static final String TAG = SendMessageDialog.class.getSimpleName();

    private EditText messageInput;
    private String encodedProfileId;
    private DialogHelper dialogHelper;
    private CountdownTimer autoDismissTimer;
    private rx.subscriptions.CompositeSubscription subscriptions;
    private String recipient;

    /**
     * After readArguments this holds 0 when no reply id was given, so 0 means a new message and
     * any positive id means a reply.
     */
    private Integer replyToId = null;
    private String subject;
    private String title;
    /**
     * Becomes true whenever startAutoDismissTimer runs. That includes a rejected send and the
     * upgrade hand-off, not only a successful send. Once true, OK taps are ignored and onResume
     * dismisses the dialog.
     */
    private boolean messageSent = false;
    /**
     * True from a valid OK tap until a network error, or until a stop before the send finished.
     * onDismiss maps it to RESULT_OK.
     */
    private boolean submitted = false;
    private boolean modal;
    /**
     * The order in which the listener was registered is an implicit priority, top priority will get called first
     * The user outcome will be passed to the listener (listener has the option of handling either case)
     */
    private List<OnDismissListener> dismissListeners = new ArrayList<>();

    public static SendMessageDialog newInstance(String title, String recipient, String encodedProfileId, Integer replyToId, String subject) {
        return newInstance(title, recipient, encodedProfileId, replyToId, subject, false);
    }

    /**
     * All values go into the arguments Bundle so they survive fragment recreation. A null
     * replyToId is stored as 0, which readArguments and buildRequest treat as "not a reply".
     */
    public static SendMessageDialog newInstance(String title, String recipient, String encodedProfileId, Integer replyToId, String subject, boolean modal) {

        SendMessageDialog dialog = new SendMessageDialog();
        Bundle args = new Bundle();

        args.putString("title", title);
        args.putString("recipient", recipient);
        args.putString("encodedprofileid", encodedProfileId);
        args.putInt("replymessageid", replyToId != null ? replyToId : 0);
        args.putString("subject", subject);
        args.putBoolean("modal", modal);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        readArguments();
        // A modal dialog cannot be closed with back or an outside touch; only the buttons or the
        // timer close it.
        setCancelable(!modal); // don't cancel if modal
        subscriptions = new rx.subscriptions.CompositeSubscription();

        // This runs before the inflated view becomes the dialog's content, as requestFeature
        // requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_sendmessage, container, false);
        bindViews(view);

        // dialogHelper is set only when the host is a PeopleMediaActivity. Otherwise it stays
        // null, and every message or error this dialog would show is skipped.
        @SuppressWarnings("ConstantConditions")
        PeopleMediaActivity pmActivity = (PeopleMediaActivity) (getActivity() instanceof PeopleMediaActivity ? getActivity() : null);
        if (pmActivity != null) {
            dialogHelper = pmActivity.getDialogHelper();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // dismissIfFinished needs the fragment to be resumed, so a timer that finished in the
        // background leaves the dialog open. This call closes it on return.
        if (messageSent) {
            dismissIfFinished();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (autoDismissTimer != null) {
            autoDismissTimer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back from UpgradeActivity drops any pending timer. onResume then dismisses at
        // once, because startAutoDismissTimer already set messageSent.
        if (autoDismissTimer != null) {
            autoDismissTimer.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops a pending send, so a response arriving after stop is not delivered to this dialog.
        // The composite stays usable, and a dropped send can be submitted again.
        subscriptions.clear();
        if (!messageSent) {
            submitted = false;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // RESULT_OK only means the user submitted. It is also sent when the server rejected the
        // message or the user went to upgrade; only a network error or a stop before the send
        // completed resets submitted.
        final int resultCode = submitted ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        if (getTargetFragment() != null) {
            // The target fragment gets only the request code and result code; no data Intent is
            // passed.
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, null);
        }
        // Listeners run in the order they were added, after the target fragment has been told.
        for (OnDismissListener listener : dismissListeners) {
            listener.onDismissed(resultCode);
        }
        super.onDismiss(dialog);
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            encodedProfileId = args.getString("encodedprofileid");
            recipient = args.getString("recipient");
            // getInt gives 0 when the key is absent, so replyToId is never null after this line.
            replyToId = args.getInt("replymessageid");
            subject = args.getString("subject");
            modal = args.getBoolean("modal", false);
        }
    }

    private void bindViews(View view) {
        View okButton = view.findViewById(R.id.dialog_sendmessage_button_ok);
        View cancelButton = view.findViewById(R.id.dialog_sendmessage_button_cancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check we haven't already submitted a request
                // Check message is valid
                // Check user's membership status
                //   If free, upgrade
                //   If paid, send message
                if (submitted || messageSent) {
                    return;
                }
                // Only empty text is rejected; StringUtils.isEmpty accepts whitespace-only text.
                // submitted stays false, so the user can fix the text and tap again.
                if (org.apache.commons.lang3.StringUtils.isEmpty(messageInput.getText().toString())) {
                    if (dialogHelper != null) {
                        dialogHelper.showErrorMessage("Please enter a message.", 4000);
                    }
                    return;
                }
                // Set before the request is built or sent, so a second tap during an in-flight
                // send returns at the guard above.
                submitted = true;

                SendMessageRequest request = buildRequest();
                // If no status is cached (null), the paywall check is skipped and the message is
                // sent directly.
                MemberStatus status = ProfileCache.getInstance().getMemberStatus();

                if (PeopleMediaApplication.getInstance().isPaywallEnabled() && status != null && !MemberStatusExtensions.IsPaidMember(status)) {
                    Intent intent = new Intent(getActivity(), UpgradeActivity.class);
                    intent.putExtra("UPN", Upn.Profile_Message.toString());
                    intent.putExtra("EncodedMemberProfileId", encodedProfileId);
                    intent.putExtra("keyPendingMessage", UpgradeActivity.buildMessageJson(request));
                    startActivity(intent);
                    // The message is not sent here; it goes to UpgradeActivity as JSON. The timer
                    // marks the dialog finished so it closes once the user returns.
                    startAutoDismissTimer();
                } else {
                    sendMessage(request);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(messageInput);
                dismiss();
            }
        });

        // Priority order: an explicit title wins, then a positive replyToId gives "Reply To " plus
        // the recipient, otherwise "Send a Message To " plus the recipient.
        String dialogTitle = "";
        if (!org.apache.commons.lang3.StringUtils.isEmpty(title)) {
            dialogTitle = title;
        } else if (replyToId != null && replyToId > 0) {
            dialogTitle = "Reply To " + recipient;
        } else {
            dialogTitle = "Send a Message To " + recipient;
        }
        TextView headerTextview = (TextView) view.findViewById(R.id.dialog_sendmessage_textview_header);
        headerTextview.setText(dialogTitle);

        messageInput = (EditText) view.findViewById(R.id.dialog_sendmessage_edittext_message);
        showKeyboard(messageInput);
    }

    private void showKeyboard(View field) {
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            // toggleSoftInput flips the keyboard state rather than only opening it. The field
            // argument is not used.
            mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    private void hideKeyboard(View field) {
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.hideSoftInputFromWindow(field.getWindowToken(), 0);
        }
    }

    private SendMessageRequest buildRequest() {
        hideKeyboard(messageInput);

        String currentSubject = subject;
        // All "Re: " occurrences are stripped before one is added back, so prefixes never stack.
        // Example: "Re: Re: Hi" becomes "Hi", then "Re: Hi". A new message keeps its subject
        // unchanged.
        if (replyToId != null && replyToId > 0 && !org.apache.commons.lang3.StringUtils.isEmpty(subject)) {
            currentSubject = "Re: " + subject.replace("Re: ",""); // Prefix with Re
        }

        SendMessageRequest request = new SendMessageRequest();
        request.setText(messageInput.getText().toString());

        MemberProfile receivingProfile = new MemberProfile();
        receivingProfile.setEncodedMemberId(encodedProfileId);
        // The recipient profile carries only the encoded id and the site id from the app config.
        receivingProfile.setSiteId(AppComponent.getInstance().getConfig().getSite().getId());
        request.setRecipient(receivingProfile);
        request.setSubject(currentSubject);
        request.setReplyToId(replyToId);
        // Unboxes replyToId; readArguments guarantees it is set, and 0 marks a new message.
        request.setIsReply(replyToId != 0);
        return request;
    }

    /**
     * Sends the message, if possible
     */
    private void sendMessage(SendMessageRequest request) {
        // The network call runs on the io scheduler and the callbacks run on the main thread, so
        // the handlers can touch views. The subscription is kept so onStop can drop it.
        rx.Subscription subscription = DataRepository.getInstance().fetch(request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onSendResult, this::onSendError);
        subscriptions.add(subscription);
    }

    /**
     * Every error, whatever its cause, is reported as network unavailable.
     */
    private void onSendError(Throwable throwable) {
        showNetworkError();
    }

    private void onSendResult(ApiResponse result) {
        handleSendResult(result);
    }

    /**
     * Displays a notification to the user indicating the result of message sending to a member
     * (or failure, if status is not success, or response code is not success)
     *
     * @param result The result of sending a message to a member
     */
    private void handleSendResult(ApiResponse<SendCommunicationResponse> result) {
        // Any of these failures shows the "unable to receive" notice and still auto-dismisses.
        // submitted stays true, so the dismissal reports RESULT_OK.
        if (result == null || !result.isSuccessful() || result.getData() == null || !result.getData().getSuccess()) {
            if (dialogHelper != null) {
                dialogHelper.showMessage("This member is unable to receive messages at this time.", 4000);
            }
            startAutoDismissTimer();
            return;
        }

        logMessageSent();
        RateTheAppManager.getInstance().recordEvent();
        // The event is recorded before the check, so this send counts toward the rating prompt.
        if (RateTheAppManager.getInstance().shouldPromptForRating()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new RateTheAppEvent());
        }
        messageSent = true;

        if (dialogHelper != null) {
            dialogHelper.showMessage("Message Sent", 4000);
        }
        startAutoDismissTimer();
    }

    private void showNetworkError() {
        // A network error re-enables sending, leaving the dialog open so the user can retry.
        submitted = false;
        if (dialogHelper != null) {
            dialogHelper.showErrorMessage(getString(R.string.message_network_unavailable),
                    3000);
        }
    }

    private void logMessageSent() {
        EventData eventData = new EventBuilder()
                .setEventType(EventType.MESSAGE_SENT).setScreenName(TAG)
                .build();
        AnalyticsTracker.getInstance().track(eventData);
    }

    /**
     * Starts the timer for dismissing the dialog
     */
    private void startAutoDismissTimer() {
        // Set on every path into the timer, so further OK taps are ignored from here on.
        messageSent = true;
        autoDismissTimer = new CountdownTimer(getActivity(), new Date().getTime());
        // 4100 ms outlasts the 4000 ms notice shown just before, so the notice finishes before the
        // dialog closes.
        autoDismissTimer.setDuration(4100L);
        autoDismissTimer.setListener(new CountdownTimer.CountdownListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // The dismissal goes through the lifecycle checks, so a timer that finishes while
                // paused does nothing. onResume repeats the attempt.
                dismissIfFinished();
            }
        });
        autoDismissTimer.start();
    }

    /**
     * call this function anytime message sent and ready for dismissal
     */
    private void dismissIfFinished() {
        // dismiss() runs only while resumed, added and not being removed or detached.
        if (messageSent && isResumed() && !isRemoving() && isAdded() && !isDetached()) {
            dismiss();
        }
    }

    /**
     * Add a listener to the dialog
     */
    public void addDismissListener(OnDismissListener listener) {
        // Listeners are appended without a duplicate check, so one added twice is called twice.
        // None are ever removed.
        dismissListeners.add(listener);
    }

    // ----- DISMISS LISTENER INTERFACE
    public interface OnDismissListener{
        /**
         * Called upon dismissal of the dialog
         *
         * @param outcome the result of the dialog sent to the onActivityResult method
         */
        void onDismissed(int outcome);
    }
}
