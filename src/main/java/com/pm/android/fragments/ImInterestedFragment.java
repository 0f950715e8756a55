/*
 * Shows a swipeable stack of member profiles found by a search request, and lets the user vote on
 * each one or change the search criteria. On resume, loadProfiles either reuses the profiles it
 * already holds or gets a request (from the key-value store, or built from the user's own profile
 * and then stored). It then runs the search on an io thread and hands the result to
 * handleSearchResponse on the main thread. The criteria dialog edits the shared searchRequest
 * field in place, checks the postal code through the repository, then stores the request, clears
 * profiles and forces a fresh search. SwipeHandler receives card events, records analytics,
 * toggles suppression and sends an interest message on a yes vote.
 */
package com.pm.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.services.KeyValueStore;
import com.pm.android.core.services.ProfileViewTracker;
import com.pm.android.services.ServiceLocator;
import com.pm.android.memberdata.SuppressionManager;
import com.pm.android.ui.components.SwipeCardHolderView;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.ImInterestedRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.data.request.SendCommunicationRequest;
import com.pm.data.request.SendImInterestedRequest;
import com.pm.data.request.ValidatePostalCodeRequest;
import com.pm.model.geo.ValidatePostalCodeResponse;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;
import com.pm.model.search.SearchResponse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class ImInterestedFragment extends PeopleMediaFragment {

    /**
     * Also serves as the screen name, both in getScreenName and in the swipe-vote analytics event.
     */
    private static final String LOG_TAG = ImInterestedFragment.class.getSimpleName();

    /**
     * Created once in the constructor and unsubscribed in onDestroyView().
     */
    private rx.subscriptions.CompositeSubscription subscriptions2;
    private SwipeCardHolderView swipeCardView;
    /**
     * Profiles from the last non-empty search result; while null, loadProfiles goes to the
     * network, and the criteria Search button sets it to null to force that.
     */
    private List<MemberProfile> profiles;
    /**
     * Criteria shared by the dialog, postal code validation and the search; null until
     * fetchSearchRequest delivers a request, and it stays null if building one from the profile
     * fails.
     */
    ImInterestedRequest searchRequest;
    /**
     * Reassigned each time the criteria dialog is inflated, so it always points at the edit box of
     * the latest dialog.
     */
    EditText zipCodeEdit;
    private String countryCode = "US";
    private NumberPicker fromAgePicker;
    private NumberPicker toAgePicker;
    private SwipeHandler swipeListener;
    private LinearLayout noResultsLayout;
    private TextView noResultsText;


    public ImInterestedFragment() {
        subscriptions2 = new rx.subscriptions.CompositeSubscription();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_iminterested, container, false);
        swipeCardView = (SwipeCardHolderView) root.findViewById(R.id.swipeResponseView);
        // The handler keeps only a weak reference to this fragment, so card callbacks do not hold
        // it in memory.
        swipeListener = new SwipeHandler(this);
        swipeCardView.setSwipeCardListener(swipeListener);
        noResultsLayout = (LinearLayout) root.findViewById(R.id.interested_no_results_layout);
        noResultsText = (TextView) root.findViewById(R.id.interested_no_results_text);

        // Placeholder stays until handleSearchResponse calls showSwipeCards with a non-empty list.
        showEmptyMessage("Loading your matches!");

        root.findViewById(R.id.interested_button_criteria).setOnClickListener(view -> onCriteriaButtonClicked(view));

        return root;

    }

    void onCriteriaButtonClicked(final View clickedView) {
        // The dialog fills its widgets from searchRequest, so the button does nothing until the
        // first request has arrived.
        if (searchRequest == null) {
            return;
        }
        showCriteriaDialog();
    }


    private void showNoMoreResults() {
        showEmptyMessage("No More Results!\nTry a new search, or expand\nyour criteria for more matches.");
    }

    private void showEmptyMessage(final String message) {
        swipeCardView.setVisibility(View.GONE);
        noResultsLayout.setVisibility(View.VISIBLE);
        noResultsText.setText(message);
    }

    private void showSwipeCards() {
        swipeCardView.setVisibility(View.VISIBLE);
        noResultsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes false so a cached search response may be used; if profiles are already held, no
        // request is made at all.
        loadProfiles(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscriptions2.unsubscribe();
    }

    private void showCriteriaDialog() {
        // Inflated without a parent because the view is handed to GenericDialog rather than added
        // to this fragment's layout.
        View root = getActivity().getLayoutInflater().inflate(R.layout.dialog_iminterested_criteria, null);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        final GenericDialog dialog = GenericDialog.newInstance("Criteria");
        dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
        dialog.show(transaction, "Criteria");
        dialog.setContentView(root);

        TextView genderText = (TextView) root.findViewById(R.id.im_interested_text_gender);
        // Any gender other than Male is shown as "Female".
        genderText.setText(searchRequest.getGender() == Gender.Male ? "Male" : "Female");

        zipCodeEdit = (EditText) root.findViewById(R.id.im_interested_edit_zip);
        zipCodeEdit.setText(searchRequest.getZipCode());
        zipCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Next and Go keyboard actions trigger validation; returning false leaves
                // the default editor handling in place as well.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO) {
                    Object systemService = getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The system service is cast only after an instanceof check, so a missing
                    // service just skips hiding the keyboard.
                    InputMethodManager imm = systemService instanceof InputMethodManager
                            ? (InputMethodManager) systemService : null;
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(zipCodeEdit.getWindowToken(), 0);
                    }

                    // The text is read once here, so the zip that was validated is the one passed
                    // to onZipValidated, even if the box changes while the call runs.
                    String zip = zipCodeEdit.getText().toString();
                    final ValidatePostalCodeRequest request = new ValidatePostalCodeRequest(zip, searchRequest.getCountryCode());

                    // Validation runs on an io thread; the result comes back on the main thread
                    // because handleZipValidation updates views.
                    rx.Subscription subscription = DataRepository.getInstance().fetch(request)
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(response -> {
                                onZipValidated(zip, response);
                            }, error -> {
                                getPeopleMediaActivity().getDialogHelper().showMessage("There was a problem validating the postal code. Please try again.");
                            });

                    addSubscription(subscription);
                }

                return false;
            }

            void onZipValidated(String lastZip, ApiResponse response) {
                handleZipValidation(response, lastZip);
            }
        });

        fromAgePicker = (NumberPicker) root.findViewById(R.id.im_interested_edit_from);
        toAgePicker = (NumberPicker) root.findViewById(R.id.im_interested_edit_to);

        // Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
        // ages are chosen by scrolling rather than typing.
        fromAgePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        toAgePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Both pickers share the range 18 to 120.
        final int minimumAgeSetting = 18;
        final int maximumAgeSetting = 120;

        toAgePicker.setMinValue(minimumAgeSetting);
        fromAgePicker.setMinValue(minimumAgeSetting);
        toAgePicker.setMaxValue(maximumAgeSetting);
        fromAgePicker.setMaxValue(maximumAgeSetting);

        fromAgePicker.setValue(searchRequest.getMinimumAge());
        toAgePicker.setValue(searchRequest.getMaximumAge());

        // Without wrapping, scrolling past 120 does not jump back to 18.
        toAgePicker.setWrapSelectorWheel(false);
        fromAgePicker.setWrapSelectorWheel(false);

        root.findViewById(R.id.im_interested_btn_cancel).setOnClickListener(view -> dismissDialog(dialog, view));
        root.findViewById(R.id.im_interested_btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read from the widgets at click time; the typed zip is stored as
                // entered, and only the keyboard action sends it for validation.
                String zip = zipCodeEdit.getText().toString();
                int age1 = fromAgePicker.getValue();
                int age2 = toAgePicker.getValue();

                searchRequest.setZipCode(zip);

                // Keeps the minimum at 18 or more and the maximum at 120 or less.
                age1 = (age1 < minimumAgeSetting) ? minimumAgeSetting : age1;
                age2 = (age2 > maximumAgeSetting) ? maximumAgeSetting : age2;

                // snap to correct order
                if (age1 > age2) {
                    // For example, from 40 and to 25 become minimum 25 and maximum 40.
                    int swap = age2;
                    age2 = age1;
                    age1 = swap;
                }

                searchRequest.setMinimumAge(age1);
                searchRequest.setMaximumAge(age2);

                dismissDialog(dialog, view);

                // The request is stored first so fetchSearchRequest reads it back; profiles is
                // cleared so loadProfiles does not reuse the old stack; true bypasses any cached
                // search response.
                cacheRequest(searchRequest);
                profiles = null;
                loadProfiles(true);
            }
        });
    }

    /**
     * Static and shared by the Cancel and Search buttons.
     */
    static void dismissDialog(GenericDialog dialog, View clickedView) {
        dialog.dismiss();
    }

    /**
     * On success the zip and the server's country code are kept; otherwise the box is reset to the
     * last accepted zip and focused so the user can type again.
     */
    void handleZipValidation(final ApiResponse<ValidatePostalCodeResponse> response, final String lastZip) {
        if (response != null && response.isSuccessful() && response.getData().getIsValid()) {
            searchRequest.setZipCode(lastZip);
            searchRequest.setCountryCode(response.getData().getCountryCode());
        } else {
            zipCodeEdit.setText(searchRequest.getZipCode());
            getPeopleMediaActivity().getDialogHelper().showMessage("Invalid postal code.", 3000);
            zipCodeEdit.requestFocus();
        }
    }

    public void loadProfiles(boolean forceSearch) {
        final boolean profileLoaded = profiles != null && profiles != null;

        // Held profiles are reused without a network call, after removing those that
        // SuppressionManager marks; swiping toggles that mark.
        if (profileLoaded && profiles.size() > 0) {
                SuppressionManager.getInstance().removeSuppressed(profiles);
                swipeCardView.setProfiles(profiles);
                showSwipeCards();
        } else {
            // INVISIBLE rather than GONE keeps the card area's layout space while loading.
            swipeCardView.setVisibility(View.INVISIBLE);
            // The request is obtained first, then flatMapped into the search; forceSearch is
            // passed on as the no-cache flag.
            final rx.Subscription subscription = fetchSearchRequest()
                    .flatMap(request -> buildSearchObservable(forceSearch, request))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber<ApiResponse<SearchResponse>>() {
                        @Override
                        public void onNext(ApiResponse<SearchResponse> searchResponseApiResponse) {
                            handleSearchResponse(searchResponseApiResponse);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable ex) {
                            // Errors from either the request fetch or the search end up here with
                            // one generic message.
                            getPeopleMediaActivity().getDialogHelper().showMessage("There was a problem retrieving results. Please try again.");
                        }
                    });

            addSubscription(subscription);
        }
    }

    static Observable<ApiResponse<SearchResponse>> buildSearchObservable(boolean noCache, ImInterestedRequest request) {
        return DataRepository.getInstance().fetchWithOptions(request, noCache);
    }

    private void handleSearchResponse(ApiResponse<SearchResponse> searchResponseApiResponse) {

        if (searchResponseApiResponse != null && searchResponseApiResponse.isSuccessful()) {
            // The members list may be null; it is checked before use below.
            List<MemberProfile> profileList = searchResponseApiResponse.getData().getMembers();

            SuppressionManager.getInstance().removeSuppressed(profileList);

            // Only a non-empty list replaces profiles; an empty or failed response keeps the old
            // list, leaves the cards hidden and shows a message instead.
            if (profileList != null && profileList.size() > 0) {
                profiles = profileList;
                SuppressionManager.getInstance().removeSuppressed(profiles);
                swipeCardView.setProfiles(profiles);
                showSwipeCards();
                return;
            }
        }

        getPeopleMediaActivity().getDialogHelper().showMessage("No results found");

    }

    private Observable<ImInterestedRequest> fetchSearchRequest() {
        ImInterestedRequest cachedRequest = (ImInterestedRequest) ServiceLocator.getInstance().get(KeyValueStore.class)
                .get("ImInterestedRequest_CacheKey", ImInterestedRequest.class);

        Observable<ImInterestedRequest> requestObservable;

        // With nothing stored, the user's full profile is fetched, turned into a request that is
        // stored, and kept in searchRequest through doOnNext on the io thread.
        if (cachedRequest == null) {
            requestObservable = DataRepository.getInstance()
                    .fetch(new SelfProfileDetailRequest(ProfileDetailLevel.Everything))
                    .flatMap(response -> mapProfileResponse(response))
                    .doOnNext(request -> {
                        setSearchRequest(request);
                    });

        } else {
            // The stored request is assigned and put back with the same lifetime argument before
            // being emitted as a single item.
            searchRequest = cachedRequest;
            cacheRequest(searchRequest);

            requestObservable = Observable.just(searchRequest);

        }

        return requestObservable;

    }

    /**
     * Takes the raw ApiResponse from the flatMap and passes it to the typed builder.
     */
    Observable<ImInterestedRequest> mapProfileResponse(ApiResponse response) {
        return buildRequestFromProfile(response);
    }

    void setSearchRequest(ImInterestedRequest request) {
        searchRequest = request;
    }

    /**
     * Always emits exactly one item, a request on success or null on failure, so the downstream
     * chain always gets one value.
     */
    private Observable<ImInterestedRequest> buildRequestFromProfile(ApiResponse<SelfProfileDetailResponse> selfProfileResponse) {
        Observable<ImInterestedRequest> requestObservable;
        if (selfProfileResponse != null && selfProfileResponse.isSuccessful()) {
            MemberProfile profile = selfProfileResponse.getData().getProfile();

            requestObservable = Observable.just(new ImInterestedRequest(profile))
                    .doOnNext(request -> {
                        persistRequest(request);
                    });
        } else {
            requestObservable = Observable.just((ImInterestedRequest) null);
        }

        return requestObservable;
    }

    void persistRequest(ImInterestedRequest request) {
        cacheRequest(request);
    }

    // cached for ten minutes
    private void cacheRequest(ImInterestedRequest request) {
        KeyValueStore store = ServiceLocator.getInstance().get(KeyValueStore.class);
        if (store != null) {
            // 10 * 1000 * 60L evaluates to 600000; the L suffix makes the final multiplication
            // long.
            store.put("ImInterestedRequest_CacheKey", request, 10 * 1000 * 60L);
        }
    }

    @Override
    public String getScreenName() {
        return LOG_TAG;
    }

    /**
     * Static, with a weak reference, so card callbacks do not keep the fragment alive; each
     * callback that needs the fragment checks get() for null.
     */
    public static class SwipeHandler implements SwipeCardHolderView.SwipeCardListener {
        WeakReference<ImInterestedFragment> fragmentRef;

        public SwipeHandler(ImInterestedFragment aFragmentRef) {
            fragmentRef = new WeakReference<>(aFragmentRef);
        }

        @Override
        public void onStackEmpty() {
            ImInterestedFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showNoMoreResults();
            }
        }

        @Override
        public void onProfileShown(MemberProfile profile) {
            // A profile being shown is recorded twice: once with the view tracker and once as a
            // PROFILE_VIEWED event keyed by the encoded member id.
            ServiceLocator.getInstance().get(ProfileViewTracker.class).trackProfileView("ProfileViewImInterested", "ImInterested", profile);

            AnalyticsTracker.getInstance().track(new EventBuilder()
                    .setEventType(EventType.PROFILE_VIEWED)
                    .setTargetId(profile.getEncodedMemberId())
                    .build());
        }

        @Override
        public void onProfileSwiped(MemberProfile memberProfile, boolean voteYes) {
            // Suppression is toggled for yes and no votes alike, so removeSuppressed drops this
            // profile the next time a list is filtered.
            SuppressionManager.getInstance().toggleSuppression(memberProfile);
            trackSwipeVote(voteYes);
            ImInterestedFragment fragment = fragmentRef.get();
            if (voteYes && fragment != null) {
                SendCommunicationRequest request = new SendImInterestedRequest();
                // The recipient carries only the encoded member id and site id copied from the
                // swiped profile.
                MemberProfile profile = new MemberProfile();
                profile.setEncodedMemberId(memberProfile.getEncodedMemberId());
                profile.setSiteId(memberProfile.getSiteId());
                request.setRecipient(profile);
                // Both the work and the result stay on io threads because nothing here touches
                // views; responses and errors are ignored.
                fragment.addSubscription(DataRepository.getInstance().fetch(request)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.schedulers.Schedulers.io())
                        .subscribe(response -> { }, error -> { }));
            }
        }

        private void trackSwipeVote(boolean voteYes) {
            Map<String, String> extraData = new HashMap<>();
            // The vote is sent as the string "true" or "false".
            extraData.put(EventData.swipeResponseKey, String.valueOf(voteYes));

            EventData eventData = new EventBuilder()
                    .setEventType(EventType.SWIPE_VOTE)
                    .setParams(extraData)
                    .setScreenName(ImInterestedFragment.LOG_TAG)
                    .build();
            AnalyticsTracker.getInstance().track(eventData);
        }
    }


}
