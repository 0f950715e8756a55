/*
 * Runs the today's-matches screen: on every resume it reloads the suggested matches, sorts them,
 * picks which one to show, fetches that member's profile and shows it in a fragment titled with
 * its ordinal. Votes go through onMatchAction. Any vote other than Yes is sent to the server and
 * the screen moves on. A Yes from a paid member is sent and then opens a send-message dialog,
 * while a Yes from anyone else opens a confirmation dialog that can launch UpgradeActivity. The
 * fields currentProfile, matches, matchIndex, pendingUpgrade and upgradePromptShown carry the
 * state between these steps and are saved across instance state, except the matches list, which is
 * fetched again. When no matches remain, a closing dialog hands off to ImInterestedActivity and
 * finishes this activity.
 */
package com.pm.android.todays_matches;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.NavDrawerActivity;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.activities.ImInterestedActivity;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.drawer.MemberCountsManager;
import com.pm.android.events.CountsUpdatedEvent;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.fragments.SendMessageDialog;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.services.ServiceLocator;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.android.utils.CountdownTimer;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.MemberCountsRequest;
import com.pm.data.request.ProfileRequest;
import com.pm.data.request.TodaysMatchesRequest;
import com.pm.data.request.UpdateTodaysMatchesRequest;
import com.pm.model.Upn;
import com.pm.model.match.MatchActionType;
import com.pm.model.match.TodaysMatchesResponse;
import com.pm.model.member.MemberStatusExtensions;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailResponse;
import com.pm.model.profile.ProfileMode;
import com.pm.model.profile.SuggestedMatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Activity that displays the today's matches view
 */
@NavLevel(level = NavLevel.Level.Descendant)
public class TodaysMatchesActivity extends NavDrawerActivity implements MatchesView, TodaysMatchesFragment.ProfileDataProvider {

    private static final String TAG = TodaysMatchesActivity.class.getSimpleName();

    /**
     * Profile most recently loaded for display. It stays null until the first profile response,
     * and findCurrentIndex relies on that null to choose a starting match.
     */
    private MemberProfile currentProfile;
    private List<SuggestedMatch> matches;
    /**
     * Set when the launching intent carries a profile id. Only resumePendingUpgrade clears it,
     * turning it into a send-message dialog.
     */
    private boolean pendingUpgrade = false;
    /**
     * Set when the user accepts the upgrade prompt. If matches reload while it is set and no
     * upgrade is pending, the shown match is recorded as Yes and skipped.
     */
    private boolean upgradePromptShown = false;
    /**
     * Last index worked out by findCurrentIndex. It is returned unchanged when the current profile
     * is not in the list, so a value restored from the bundle can carry over.
     */
    private int matchIndex = 0;
    private TodaysMatchesFragment matchFragment;
    private GenericDialog messageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drawer_nav_view_app_bar);
        Toolbar tb = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(tb);

        // A non-empty profile id extra marks an upgrade as pending. A missing or empty extra
        // leaves the flag false.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(KEY_PROFILE))) {
            pendingUpgrade = true;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Matches are fetched again on every resume, so returning from the upgrade or message
        // screens reflects server state. handleMatchesResponse then decides whether to show a
        // match or skip one.
        loadTodaysMatches();
    }

    @Override
    protected void onPause() {
        // The match fragment is dropped only when the back stack is non-empty. A new fragment is
        // created once the profile reloads after resume, and handleProfileResponse applies the
        // same check.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (matchFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(matchFragment).commit();
                matchFragment = null;
            }
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        com.google.gson.Gson gson = ServiceLocator.getInstance().get(com.google.gson.Gson.class);
        // The profile is stored as JSON using the shared Gson instance, and restoreState reads it
        // back under the same key. The matches list is not saved, because onPostResume fetches it
        // again.
        outState.putString(KEY_CURRENT_PROFILE, gson.toJson(currentProfile));
        outState.putBoolean(KEY_UPGRADED, pendingUpgrade);
        outState.putBoolean(KEY_UPGRADE_SHOWN, upgradePromptShown);
        outState.putInt(KEY_MATCH_INDEX, matchIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public final List<SuggestedMatch> getSuggestedMatches() {
        return matches;
    }

    @Override
    public final MemberProfile getCurrentProfile() {
        return currentProfile;
    }

    @Override
    public final void onMatchAction(MatchActionType action) {
        // Only Yes can open a dialog. No and every other action are recorded at once and move to
        // the next match.
        if (action == MatchActionType.Yes) {
            if (MemberStatusExtensions.IsPaidMember(ProfileCache.getInstance().getMemberStatus())) {
                // Paid, send off request first, then offer to send a message
                registerSelection(action);
                showSendMessageDialog(action);
            } else {
                showConfirmationDialog(action);
            }
        } else {
            registerSelection(action);
            advanceToNextMatch();
        }
    }

    @Override
    public final MatchActionType getPreviousMatchAction() {

        // Unknown is returned when the current profile is not in the list or has no recorded
        // action.
        MatchActionType lastAction = MatchActionType.Unknown;
        SuggestedMatch currentMatch = findSelectedMatch();

        if (currentMatch != null && currentMatch.getPreviousMatchAction() != null) {
            lastAction = currentMatch.getPreviousMatchAction();
        }

        return lastAction;
    }

    /**
     * Scans every match by encoded member id, so with duplicate ids the last one wins, and it
     * returns null when nothing matches. findCurrentIndex calls it only after checking that
     * currentProfile is set.
     */
    private SuggestedMatch findSelectedMatch() {
        SuggestedMatch result = null;
        if (matches != null) {
            for (SuggestedMatch match : matches) {
                if (match.getEncodedMemberId().equals(currentProfile.getEncodedMemberId())) {
                    result = match;
                }
            }
        }
        return result;
    }

    /**
     * The current match's profile, requested at once and replayed to each subscriber.
     */
    @Override
    public final rx.observables.ConnectableObservable<ApiResponse<ProfileDetailResponse>> getProfileObservable() {
        // replay(1) together with an immediate connect() starts the request now and keeps the
        // latest response for subscribers that arrive later. The connection is added to the
        // activity's subscriptions.
        rx.observables.ConnectableObservable<ApiResponse<ProfileDetailResponse>> observable = DataRepository.getInstance()
                .fetch(new ProfileRequest(currentProfile.getEncodedMemberId(), false))
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).replay(1);
        addSubscription(observable.connect());
        return observable;
    }

    /**
     * Reloads the current match, so its fragment shows the profile as the server now has it.
     */
    @Override
    public final void refresh() {
        // The index is recomputed from currentProfile, and that match's profile is fetched and
        // shown again.
        showMatchAt(findCurrentIndex());
    }

    @Override
    public final void resumePendingUpgrade() {
        // One-shot: the flag is cleared before the dialog opens, so a repeat call does nothing.
        if (pendingUpgrade) {
            pendingUpgrade = false;
            showSendMessageDialog(MatchActionType.Yes);
        }
    }

    @Override
    public final void advanceToNextMatch() {

        int currentIndex = findCurrentIndex();
        // Example: with 3 matches and current index 2, 3 < 3 is false, so the finished dialog is
        // shown instead of a fourth match.
        if (matches != null && currentIndex + 1 < matches.size()) {
            showMatchAt(currentIndex + 1);
        } else {
            showFinishedDialog();
        }
    }

    private void loadTodaysMatches() {
        // Clearing the list first means findCurrentIndex and showMatchAt see no matches until the
        // new response arrives.
        matches = null;
        TodaysMatchesRequest request = new TodaysMatchesRequest();
        // The API version comes from a string resource parsed as an int, so a non-numeric value
        // throws NumberFormatException here.
        request.setTodaysMatchVersion(Integer.parseInt(getString(R.string.todays_matches_api_version)));
        Observable observable = DataRepository.getInstance().fetch(request);

        addSubscription(observable.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ApiResponse<TodaysMatchesResponse>>() {
                    @Override
                    public void call(ApiResponse<TodaysMatchesResponse> response) {
                        onMatchesLoaded(response);
                    }
                }));
    }

    final void onMatchesLoaded(ApiResponse<TodaysMatchesResponse> response) {
        handleMatchesResponse(response);
    }

    private void handleMatchesResponse(ApiResponse<TodaysMatchesResponse> response) {
        // A null or unsuccessful response does nothing: no match is shown and no dialog opens.
        if (response != null && response.isSuccessful()) {
            ArrayList<SuggestedMatch> suggestedMatches = response.getData().getMatches();
            if (suggestedMatches != null) {
                // Sorting by SuggestedMatch's natural order fixes the positions that indexes and
                // titles refer to. A null list leaves matches null, so showMatchAt falls through
                // to the finished dialog.
                Collections.sort(suggestedMatches);
                matches = suggestedMatches;
            }

            // A match is shown normally unless the upgrade prompt was accepted and no upgrade is
            // pending.
            if (!upgradePromptShown || pendingUpgrade) {
                showMatchAt(findCurrentIndex());
            } else {
                upgradePromptShown = false;
                // May occur when not upgraded, send a Yes to finish off the last match
                registerSelection(MatchActionType.Yes);
                advanceToNextMatch();
            }
        }
    }

    /**
     * Logs an analytics vote, sends the vote update, and only after that update emits does it
     * fetch member counts. It then passes the counts to the drawer's count manager on the main
     * thread.
     */
    private void registerSelection(final MatchActionType action) {
        try {
            if (currentProfile != null) {
                trackVote(action);

                UpdateTodaysMatchesRequest todaysMatchesRequest = new UpdateTodaysMatchesRequest();
                todaysMatchesRequest.setMatchAction(action);
                todaysMatchesRequest.setEncodedMemberId(currentProfile.getEncodedMemberId());

                Observable observable = DataRepository.getInstance().fetch(todaysMatchesRequest);

                addSubscription(observable
                        .flatMap(new rx.functions.Func1<ApiResponse, Observable>() {
                            @Override
                            public Observable call(ApiResponse apiResponse) {
                                return fetchMemberCounts(apiResponse);
                            }
                        })
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<ApiResponse>() {
                            @Override
                            public void call(ApiResponse apiResponse) {
                                refreshDrawer(apiResponse);
                            }
                        }));


            } else {
                // Thrown only so the catch below logs it. Callers never see a failure.
                throw new Exception("Cannot register selection without current profile");
            }
        } catch (Exception e) {
            getErrorLogger().logException(e, null);
        }
    }

    /**
     * The vote-update response is ignored. It serves only as the trigger for this counts request.
     */
    private static Observable fetchMemberCounts(ApiResponse apiResponse) {
        return DataRepository.getInstance().fetch(new MemberCountsRequest());
    }

    private static void refreshDrawer(ApiResponse apiResponse) {
        MemberCountsManager.getInstance().handleResponse(apiResponse);
    }

    private void trackVote(MatchActionType selection) {
        // A null selection becomes Unknown, so name() below always has a value to report.
        if (selection == null) {
            selection = MatchActionType.Unknown;
        }
        Map<String, String> eventData = new HashMap<>();
        eventData.put(EventData.todaysMatchesResponseKey, selection.name());
        EventData data = new EventBuilder()
                .setEventType(EventType.TODAYS_MATCHES_VOTE)
                .setParams(eventData)
                .setScreenName(TAG)
                .build();
        AnalyticsTracker.getInstance().track(data);
    }

    private void showFinishedDialog() {
        // The dialog opens only if no finished dialog is already visible, the app is in the
        // foreground and the activity is not finishing. Otherwise the call is silently dropped.
        if (!(messageDialog != null && messageDialog.isVisible()) && PeopleMediaApplication.getInstance().isInForeground()) {
            if (!isFinishing()) {
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_genericmessage, null);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                messageDialog = GenericDialog.newInstance("", true);
                messageDialog.setContentView(dialogView);
                ((TextView) dialogView.findViewById(R.id.dialog_genericmessage_txt_header)).setText(getString(R.string.todays_matches_thanks));
                ((TextView) dialogView.findViewById(R.id.dialog_genericmessage_txt_content)).setText(getString(R.string.todays_matches_finished));

                Button ok = (Button) dialogView.findViewById(R.id.dialog_genericmessage_btn_ok);
                ok.setText(getString(R.string.close));
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing posts a counts event with null, opens ImInterestedActivity and
                        // finishes this screen.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new CountsUpdatedEvent(null));
                        Intent intent = new Intent(TodaysMatchesActivity.this, ImInterestedActivity.class);
                        startActivity(intent);
                        messageDialog.dismiss();
                        finish();
                    }
                });
                messageDialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
                messageDialog.show(transaction, KEY_DONE_DIALOG);
            }
        }
    }

    /**
     * Picks the match to show and records it in matchIndex. With no current profile, voting
     * actions [Yes, No, Unknown] give 2, [Yes, No, No] give 1, and [Yes, Yes] give 0 without
     * touching matchIndex. With a current profile, it uses that profile's position in the list, or
     * the previous matchIndex if the profile is not found.
     */
    private int findCurrentIndex() {

        if (matches != null && !matches.isEmpty()) {
            if (currentProfile == null) {
                // First match not voted on yet, else the first one passed on
                Integer index = 0;
                Integer firstDiscard = null;

                for (SuggestedMatch match : matches) {
                    if (match.getPreviousMatchAction() == null || match.getPreviousMatchAction() == MatchActionType.Unknown) {
                        matchIndex = index;
                        return matchIndex;
                    } else {
                        if (match.getPreviousMatchAction() == MatchActionType.No && firstDiscard == null) {
                            firstDiscard = index;
                        }
                        index++;
                    }
                }

                if (firstDiscard != null) {
                    matchIndex = firstDiscard;
                    return matchIndex;
                }
                return 0;
            }

            SuggestedMatch selectedMatch = findSelectedMatch();
            if (selectedMatch != null) {
                matchIndex = matches.indexOf(selectedMatch);
            }
            return matchIndex;
        }

        return 0;
    }

    /**
     * The index is captured for the callback, so the title and any removal use the position that
     * was requested.
     */
    private void loadProfile(String memberId, int count) {
        Observable observable = DataRepository.getInstance().fetch(new ProfileRequest(memberId, false));

        final int index = count;
        addSubscription(observable.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ApiResponse<ProfileDetailResponse>>() {
                    @Override
                    public void call(ApiResponse<ProfileDetailResponse> response) {
                        onProfileResult(index, response);
                    }
                }));
    }

    private void onProfileResult(int index, ApiResponse<ProfileDetailResponse> response) {
        handleProfileResponse(response, index);
    }

    private void handleProfileResponse(ApiResponse<ProfileDetailResponse> response, int index) {
        if (response != null && response.isSuccessful()) {
            // currentProfile is replaced before the checks below, so an empty or null profile also
            // becomes current.
            currentProfile = response.getData().getProfile();

            try {
                if (currentProfile != null) {
                    // A valid profile replaces any old fragment with a new one for this member and
                    // sets the ordinal title.
                    if (!isEmptyProfile(currentProfile)) {
                        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            if (matchFragment != null) {
                                getSupportFragmentManager().beginTransaction().remove(matchFragment).commit();
                                matchFragment = null;
                            }
                        }
                        matchFragment = TodaysMatchesFragment.newInstance(currentProfile.getEncodedMemberId(), ProfileMode.ImInterested);
                        showFragment(matchFragment, true, false);
                        setTitleForIndex(index);
                    } else {

                        // Rare case where we have an invalid profile
                        // Remove from list and load the next profile if there are any
                        if (!matches.isEmpty() && index < matches.size()) {
                            // Removing the entry shifts the next one into the same position. For
                            // example, removing 1 from [a, b, c] puts c at 1, so
                            // showMatchAt(index) shows the following match.
                            matches.remove(index);
                            showMatchAt(index);
                        } else {
                            showFinishedDialog();
                        }
                    }
                } else {
                    // A null profile in a successful response goes to the catch below, and the
                    // message records the index and that match's id.
                    throw new Exception(String.format("Error trying to get current member for display.  Index [%1$s], EncodedMemberId [%2$s]", index, matches.get(index).getEncodedMemberId()));
                }
            } catch (Exception e) {
                // Any failure while showing the profile is logged and a 4000 ms message is shown.
                // A 4100 ms timer then calls onBackPressed, 100 ms after the message time ends.
                getErrorLogger().logException(e, null);
                getDialogHelper().showMessage("There was an error processing your request, please try again.", 4000);
                setCountdownTimer(new CountdownTimer(this));
                getCountdownTimer().setDuration(4100L);
                getCountdownTimer().setListener(new CountdownTimer.CountdownListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        onBackPressed();
                    }
                });
                getCountdownTimer().start();
            }
        }
    }

    private void showMatchAt(int index) {
        // An empty list, a null list or an index past the end ends the session with the finished
        // dialog.
        if (matches != null && !matches.isEmpty() && index < matches.size()) {
            loadProfile(matches.get(index).getEncodedMemberId(), index);
        } else {
            showFinishedDialog();
        }
    }

    private void restoreState(Bundle state) {
        // Only keys present in the bundle are restored. Missing keys keep the field's current
        // value.
        if (state != null) {

            if (state.containsKey(KEY_CURRENT_PROFILE)) {
                currentProfile = ServiceLocator.getInstance().get(com.google.gson.Gson.class)
                        .fromJson(state.getString(KEY_CURRENT_PROFILE), MemberProfile.class);
            }

            if (state.containsKey(KEY_UPGRADED)) {
                pendingUpgrade = state.getBoolean(KEY_UPGRADED);
            }

            if (state.containsKey(KEY_UPGRADE_SHOWN)) {
                upgradePromptShown = state.getBoolean(KEY_UPGRADE_SHOWN);
            }

            if (state.containsKey(KEY_MATCH_INDEX)) {
                matchIndex = state.getInt(KEY_MATCH_INDEX);
            }
        }
    }

    /**
     * Converts the zero-based index to a one-based ordinal. Only 1, 2 and 3 get special suffixes:
     * index 0 gives "Today's 1st Match" and index 3 gives "Today's 4th Match".
     */
    private void setTitleForIndex(int index) {

        index++;
        String suffix = "th";
        switch (index) {
            case 1:
                suffix = "st";
                break;
            case 2:
                suffix = "nd";
                break;
            case 3:
                suffix = "rd";
                break;
        }
        String title = String.format("Today's %1$s%2$s Match", index, suffix);
        getNavigationHelper().setTitle(title, null);
    }

    /**
     * Returns true for null, or for a profile with age 0 and null username, birthdate and gender.
     * If a getter throws, the exception is logged and the profile counts as non-empty.
     */
    private boolean isEmptyProfile(MemberProfile profile) {
        boolean result = true;

        if (profile != null) {
            try {
                if (profile != null && profile.getAge() == 0 && profile.getUsername() == null && profile.getBirthdate() == null && profile.getGender() == null) {
                    return result;
                }
            } catch (Exception ex) {
                getErrorLogger().logException(ex, null);
            }
            result = false;
        }

        return result;
    }

    private void showSendMessageDialog(final MatchActionType action) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The prompt and recipient come from currentProfile, so a profile must already be loaded.
        final SendMessageDialog dialog = SendMessageDialog.newInstance(
                String.format("Say hello and share what you like about %1$s's profile", currentProfile.getUsername()),
                currentProfile.getUsername(),
                currentProfile.getEncodedMemberId(), null, null);
        dialog.addDismissListener(new SendMessageDialog.OnDismissListener() {
            @Override
            public void onDismissed(int i) {
                // Every dismissal goes to onDialogResult with the send-message code, and that path
                // always tries to advance.
                onDialogResult(SEND_MESSAGE_DIALOG_REQUEST_CODE, i);
            }
        });

        dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
        dialog.show(transaction, "send_message");
    }

    private void showConfirmationDialog(final MatchActionType actionType) {
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirmation, null);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        String message = String.format("Want to say hello and share what you like about %1$s's profile?", currentProfile.getUsername());

        final GenericDialog dialog = GenericDialog.newInstance("");
        dialog.setContentView(dialogView);
        dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
        dialog.show(transaction, "");

        TextView textView = (TextView) dialogView.findViewById(R.id.dialog_confirmation_textview_header);
        textView.setText(message);
        textView.setGravity(Gravity.CENTER);

        dialogView.findViewById(R.id.dialog_confirmation_textview_header_divider).setVisibility(View.GONE);
        dialogView.findViewById(R.id.dialog_confirmation_textview_confirmation_message).setVisibility(View.GONE);
        dialogView.findViewById(R.id.dialog_confirmation_checkbox_confirmation_suppress).setVisibility(View.GONE);

        Button yes = (Button) dialogView.findViewById(R.id.dialog_confirmation_button_ok);
        // The OK button is relabelled "Next". Pressing it reports a positive result, which leads
        // to the upgrade screen.
        yes.setText("Next");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogResult(ACTION_CONFIRM_DIALOG_REQUEST_CODE, RESULT_POSITIVE);
                dialog.dismiss();
            }
        });

        View no = dialogView.findViewById(R.id.dialog_confirmation_button_cancel);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogResult(ACTION_CONFIRM_DIALOG_REQUEST_CODE, RESULT_NEGATIVE);
                dialog.dismiss();
            }
        });
    }

    /**
     * A positive confirmation sets upgradePromptShown and launches UpgradeActivity with the UPN
     * and the profile id, returning without advancing, so the reload on resume decides what
     * happens next. A negative one records Yes, clears the flag and advances. Send-message
     * dismissals advance whatever their result. Advancing needs a match fragment, which onPause
     * may have cleared.
     */
    private void onDialogResult(int requestCode, int resultCode) {
        if (requestCode == SEND_MESSAGE_DIALOG_REQUEST_CODE || requestCode == ACTION_CONFIRM_DIALOG_REQUEST_CODE) {
            if (requestCode == ACTION_CONFIRM_DIALOG_REQUEST_CODE) {
                if (resultCode == RESULT_POSITIVE) {
                    upgradePromptShown = true;
                    Intent intent = new Intent(this, UpgradeActivity.class);
                    intent.putExtra(KEY_UPN, Upn.TodaysMatches_Message.toString());
                    intent.putExtra(KEY_PROFILE, currentProfile.getEncodedMemberId());
                    startActivity(intent);
                    return;
                } else {
                    registerSelection(MatchActionType.Yes);
                    if (upgradePromptShown) {
                        upgradePromptShown = false;
                    }
                }
            }

            if (matchFragment != null) {
                advanceToNextMatch();
            }
        }
    }

    /**
     * Read from the launching intent in onCreate and also passed to UpgradeActivity with the
     * current profile id.
     */
    private final static String KEY_PROFILE = "EncodedMemberProfileId";
    private final static String KEY_UPN = "UPN";

    private static final String KEY_DONE_DIALOG = "done";
    /**
     * The request codes tell onDialogResult which dialog produced the result.
     */
    private static final int ACTION_CONFIRM_DIALOG_REQUEST_CODE = 10001;
    private static final int SEND_MESSAGE_DIALOG_REQUEST_CODE = 10000;
    /**
     * These use the same values as Activity.RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    private static final int RESULT_POSITIVE = -1;
    private static final int RESULT_NEGATIVE = 0;

    /**
     * Bundle keys shared by onSaveInstanceState and restoreState.
     */
    private static final String KEY_CURRENT_PROFILE = "currentmemberprofilekey";
    private static final String KEY_UPGRADED = "upgradedkey";
    private static final String KEY_UPGRADE_SHOWN = "upgradesiplayedkey";

    private static final String KEY_MATCH_INDEX = "matchindex";
}
