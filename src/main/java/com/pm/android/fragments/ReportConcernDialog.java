/*
 * Reads its member and options from the arguments in onCreateView, fills a single-choice list with
 * the concern labels and waits for OK. OK with a choice sends one ReportConcernRequest on an io
 * thread and handles the answer on the main thread. The submitted flag blocks repeat sends, and
 * the subscription is dropped in onDestroy. Messages go through the host's DialogHelper only when
 * the host provides one. Any answer, successful or not, closes a resumed dialog, while a network
 * error leaves it open and lets the user send again.
 */
package com.pm.android.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.ui.helpers.DialogHelper;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.ReportConcernRequest;
import com.pm.model.profile.ConcernType;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ReportConcernResponse;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Asks the user to pick a concern about a member and sends it as a ReportConcernRequest. The
 * dialog closes once the server answers.
 */
public class ReportConcernDialog extends DialogFragment {
    /**
     * Labels in the order of ConcernType.values(), so a list position is also the concern's index.
     */
    private static final String[] CONCERN_LABELS = {"Inappropriate photo", "Inappropriate content", "Spam", "Other"};

    /**
     * Encoded id of the reported member; it is the only identity put into the request's profile
     * besides the site id.
     */
    private String encodedProfileId;
    /**
     * Stays null when the arguments carry no "siteid".
     */
    private Integer siteId = null;
    private String username;
    private DialogHelper dialogHelper;
    /**
     * When true, back and outside taps cannot cancel the dialog, so it leaves only through Cancel
     * or a server answer.
     */
    private boolean modal;
    /**
     * Holds the report call so onDestroy can drop it.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Guards against a second report while one is pending; submitReport sets it and only
     * handleReportError clears it.
     */
    private boolean submitted = false;

    public static ReportConcernDialog newInstance(String username, String encodedProfileId, int siteId) {
        // Non-modal by default.
        return newInstance(username, encodedProfileId, siteId, false);
    }

    /**
     * This factory always sets every key, so a dialog made through it always has a site id.
     */
    public static ReportConcernDialog newInstance(String username, String encodedProfileId, int siteId, boolean modal) {
        ReportConcernDialog fragment = new ReportConcernDialog();
        Bundle args = new Bundle();
        // These keys must match the ones read in loadArguments.
        args.putString("username", username);
        args.putString("encodedprofileid", encodedProfileId);
        args.putInt("siteid", siteId);
        args.putBoolean("modal", modal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here, before the cancel setting and the title use them.
        loadArguments();
        setCancelable(!modal);
        // The username fills the title; "member1" gives "Report member1".
        getDialog().setTitle(String.format("Report %1$s", username));
        View view = inflater.inflate(R.layout.dialog_selection_list, container, false);
        // Only a PeopleMediaActivity host supplies a DialogHelper. With any other host,
        // dialogHelper stays null and every message is skipped.
        if (getActivity() instanceof PeopleMediaActivity) {
            dialogHelper = ((PeopleMediaActivity) getActivity()).getDialogHelper();
        }

        setupViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending report, so its callbacks do not reach this dialog afterwards.
        subscriptions.unsubscribe();
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            encodedProfileId = args.getString("encodedprofileid");
            username = args.getString("username");
            // A missing key leaves siteId null, and the request's profile then keeps
            // MemberProfile's default site id.
            siteId = args.containsKey("siteid") ? args.getInt("siteid") : null;
            // A missing flag means non-modal.
            modal = args.getBoolean("modal", false);
        }
    }

    private void setupViews(View view) {
        final ListView list = (ListView) view.findViewById(R.id.dialog_selection_list_list);
        // List positions 0 to 3 match the entries of CONCERN_LABELS.
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, CONCERN_LABELS));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        view.findViewById(R.id.dialog_selection_list_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.dialog_selection_list_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns INVALID_POSITION until the user has tapped a row.
                int position = list.getCheckedItemPosition();
                if (position == ListView.INVALID_POSITION) {
                    if (dialogHelper != null) {
                        // With no choice nothing is sent; the hint shows for 3000 ms when a helper
                        // exists.
                        dialogHelper.showErrorMessage("Please choose a concern.", 3000);
                    }
                } else if (!submitted) {
                    // The position indexes ConcernType.values(), so position 2 ("Spam") gives the
                    // third constant.
                    submitReport(ConcernType.values()[position]);
                }
            }
        });
    }

    private void submitReport(ConcernType concernType) {
        // Set before sending so further taps send nothing; only a network error clears it.
        submitted = true;
        // Tracked when the report is sent, before any answer, so failed sends are counted too.
        AnalyticsTracker.getInstance().track(new EventBuilder().setEventType(EventType.MEMBER_REPORTED).build());
        ReportConcernRequest request = new ReportConcernRequest();
        // A new profile carrying only the encoded id, plus the site id when known, identifies the
        // reported member to the server.
        MemberProfile profile = new MemberProfile();
        profile.setEncodedMemberId(encodedProfileId);
        if (siteId != null) {
            profile.setSiteId(siteId);
        }
        request.setMemberProfile(profile);
        request.setConcernType(concernType);
        // A report never blocks the member.
        request.setBlockMember(false);
        subscriptions.add(DataRepository.getInstance().fetch(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleReportResponse, this::handleReportError));
    }

    private void handleReportResponse(ApiResponse<ReportConcernResponse> response) {
        if (dialogHelper != null) {
            // A null response is treated as a failure.
            if (response != null && response.isSuccessful()) {
                dialogHelper.showMessage("Thank you, your concern was reported.", 4000);
            } else {
                dialogHelper.showErrorMessage("Unable to report this member at this time.", 4000);
            }
        }
        // dismiss() commits a transaction, which is only safe while resumed.
        if (isResumed() && !isRemoving()) {
            dismiss();
        }
    }

    private void handleReportError(Throwable throwable) {
        // Clears the guard so OK can send again; the dialog stays open.
        submitted = false;
        if (dialogHelper != null) {
            // The network-unavailable message is shown for any error.
            dialogHelper.showErrorMessage(getString(R.string.message_network_unavailable), 3000);
        }
    }
}
