/*
 * Registration screen that collects a username and password, checks each against the server as the
 * user types, and creates the member once both pass. Text watchers on the two fields start
 * validation requests. Their answers set usernameAvailable and passwordValid, plus the error texts
 * that submitRegistration shows when either flag is false. Submission reads the earlier answers
 * from the RegistrationHost and sends a create-member request. On success it fetches the profile
 * and member counts together, then caches them and clears the host's action flags. The loading
 * flag, together with the disabled next button, stops a second submission from starting while one
 * is in flight.
 */
package com.pm.android.registration;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.services.DevOverrideHolder;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.core.services.EventTracker;
import com.pm.android.core.services.RegistrationCompletionHandler;
import com.pm.android.drawer.MemberCountsManager;
import com.pm.android.events.ProfileUnavailableEvent;
import com.pm.android.services.ServiceLocator;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.ui.StringResources;
import com.pm.android.ui.components.ThemeButton;
import com.pm.android.ui.helpers.KeyboardUtils;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.CreateMemberRequest;
import com.pm.data.request.MemberCountsRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.data.request.ValidatePasswordRequest;
import com.pm.data.request.ValidateUsernameRequest;
import com.pm.model.member.CreateMemberResponse;
import com.pm.model.member.MemberCountsResponse;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.MemberValidationResponse;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class RegistrationUsernameFragment extends PeopleMediaFragment {
    private static final String logTag = RegistrationUsernameFragment.class.getSimpleName();

    private RegistrationHost registrationHost;

    private AutoCompleteTextView usernameField;
    private TextView usernameValidationView;
    private EditText passwordField;
    private TextView passwordValidationView;
    private TextView disclaimerView;

    private ThemeButton nextButton;

    private rx.Subscription usernameSubscription;
    private rx.Subscription passwordSubscription;

    /**
     * Both start false, so submitRegistration refuses to go on until validation answers have
     * marked the username available and the password valid.
     */
    private boolean usernameAvailable;
    private boolean passwordValid;
    /**
     * True from the start of a submission until its failure path ends; submitRegistration returns
     * at once while it is set.
     */
    private boolean loading;
    /**
     * Shown by submitRegistration when the password is not valid; only a non-empty server message
     * replaces it, so an answer without one keeps the previous text.
     */
    private String passwordError = "Invalid Password";
    /**
     * Set in onCreateView to the enter-username prompt and replaced only by a non-empty validation
     * message; shown under the field and by submitRegistration.
     */
    private String usernameError;

    private TextView usernameTakenView;
    /**
     * Empty adapter set at creation; handleUsernameValidation later swaps in a new adapter that
     * holds the server's suggestions rather than filling this one.
     */
    private ArrayAdapter suggestionAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null when getActivity() is not a RegistrationHost. The methods below use registrationHost without
        // a check, so this screen needs such a host.
        registrationHost = (RegistrationHost) (getActivity() instanceof RegistrationHost ? getActivity() : null);

        View view = inflater.inflate(R.layout.fragment_registrationusername, container, false);

        nextButton = (ThemeButton) view.findViewById(R.id.registrationeusername_button_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked(v);
            }
        });

        usernameField = (AutoCompleteTextView) view.findViewById(R.id.registrationeusername_edittext_username);
        passwordField = (EditText) view.findViewById(R.id.registrationeusername_edittext_password);

        suggestionAdapter =
                new ArrayAdapter(getContext(), R.layout.spinner_dropdown_peoplemedia, new ArrayList<String>());
        usernameField.setAdapter(suggestionAdapter);
        usernameTakenView = (TextView) view.findViewById(R.id.registrationeusername_username_taken_textview);
        usernameValidationView = (TextView) view.findViewById(R.id.registrationeusername_username_validation_textview);
        passwordValidationView = (TextView) view.findViewById(R.id.registrationeusername_password_validation_textview);

        // The username field's IME action moves focus to the password field instead of submitting.
        usernameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return onUsernameEditorAction(textView, i, keyEvent);
            }
        });

        // Any editor action on the password field hides the keyboard and submits, and returning
        // true marks the action as handled.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                onEditorDone(v);
                return true;
            }
        });

        // When the field loses focus while the username is not available, the text turns red and
        // the error line shows; when it gains focus with that line visible, the suggestion list
        // opens again.
        usernameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b && !usernameAvailable) {
                    usernameField.setTextColor(Color.RED);
                    usernameTakenView.setVisibility(View.VISIBLE);
                }

                if (b) {
                    if (usernameTakenView.getVisibility() == View.VISIBLE) {
                        // setThreshold sets how many typed characters make the list open by itself
                        // as the user types; showDropDown opens it now regardless.
                        usernameField.setThreshold(3);
                        usernameField.showDropDown();
                    }
                }
            }
        });

        // A tap on a field that already has focus fires no focus change, so this reopens the
        // suggestions in that case as well.
        usernameField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (usernameField.hasFocus() && usernameTakenView.getVisibility() == View.VISIBLE) {
                    usernameField.setThreshold(3);
                    usernameField.showDropDown();
                }
            }
        });

        // Every text change sends a new validation request, including the setText in onResume().
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateUsername();
            }
        });

        // Each password change sends both the password and the current username text for
        // validation.
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                validatePassword();
            }
        });

        usernameError = getString(R.string.registration_please_enter_username);

        disclaimerView = (TextView) view.findViewById(R.id.registrationeusername_textview_disclaimer_text);
        disclaimerView.setText(buildDisclaimerText());
        disclaimerView.setMovementMethod(LinkMovementMethod.getInstance());

        // Records the display event once for each time the view is created.
        ServiceLocator
                .getInstance()
                .get(EventTracker.class)
                .trackEvent("Registration", "RegUsernameDisplayed", null);

        return view;
    }

    void onNextClicked(View v) {
        submitRegistration();
    }

    /**
     * Returns whether the password field took focus, which tells the editor whether the action was
     * handled.
     */
    boolean onUsernameEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return passwordField.requestFocusFromTouch();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the username that an earlier submission saved on the host; a null answer leaves
        // the field as it is.
        String username = registrationHost.getResponse(RegistrationResponseType.Username);
        if (username != null) {
            usernameField.setText(username);
        }
    }

    /**
     * Builds the disclaimer text, a line break, then the terms link, " and ", and the privacy
     * link. Throws ClassCastException unless getActivity() is a RegistrationActivity.
     */
    private CharSequence buildDisclaimerText() {
        CharSequence disclaimerText = getText(R.string.registrationeusername_textview_disclaimer_text);
        SpannableStringBuilder disclaimerBuilder = new SpannableStringBuilder(disclaimerText);

        RegistrationActivity activity = (RegistrationActivity) getActivity();

        disclaimerBuilder.append(Html.fromHtml("<br>"));
        disclaimerBuilder.append(activity.getLegalLinks().getTermsLink());
        disclaimerBuilder.append(" and ");
        disclaimerBuilder.append(activity.getLegalLinks().getPrivacyLink());

        return disclaimerBuilder;
    }

    private void onEditorDone(View view) {
        KeyboardUtils.hideKeyboard(getContext(), view);
        submitRegistration();
    }

    private void validateUsername() {
        // Drops the request for older text, so a slow earlier answer cannot overwrite the state
        // for the current text.
        if (usernameSubscription != null && !usernameSubscription.isUnsubscribed()) {
            usernameSubscription.unsubscribe();
        }

        ValidateUsernameRequest request = new ValidateUsernameRequest();
        request.setUsername(usernameField.getText().toString());

        // The request runs on the io scheduler and its answer is handled on the main thread,
        // because handling it updates views.
        usernameSubscription =
                com.pm.data.DataRepository
                        .getInstance()
                        .fetch(request)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<ApiResponse<MemberValidationResponse>>() {
                            @Override
                            public void call(ApiResponse<MemberValidationResponse> response) {
                                onUsernameValidated(response);
                            }
                        });

        addSubscription(usernameSubscription);
    }

    private void onUsernameValidated(ApiResponse<MemberValidationResponse> response) {
        handleUsernameValidation(response);
    }

    private void handleUsernameValidation(ApiResponse<MemberValidationResponse> response) {
        // getString and getResources fail while the fragment is detached, so an answer that
        // arrives after detaching is ignored.
        if (!isAdded()) {
            return;
        }

        String message = null;
        // Stays true only when no branch below found a message.
        boolean decideByIsValid = true;

        if (response != null && response.isSuccessful()) {
            final MemberValidationResponse validationResponse = response.getData();
            // Suggestions mean the name is refused: they replace the drop-down adapter and open
            // it, and the server message becomes the error. For example, an answer with
            // suggestions ["name1", "name2"] leaves usernameAvailable false even when isValid is
            // true.
            if (validationResponse != null
                    && validationResponse.getSuggestions() != null
                    && validationResponse.getSuggestions().size() > 0) {

                usernameField.setAdapter(
                        new ArrayAdapter<String>(
                                getContext(),
                                R.layout.spinner_dropdown_peoplemedia,
                                validationResponse.getSuggestions())
                );
                usernameField.showDropDown();
                message = validationResponse.getMessage();
                decideByIsValid = false;
            } else if (response.getData() != null && !response.getData().getIsValid()) {
                message = response.getData().getMessage();
                decideByIsValid = false;
            }
        } else if (response != null && !TextUtils.isEmpty(response.getErrorMessage())) {
            decideByIsValid = false;
            message = response.getErrorMessage();
        }

        // Without a validation message the username counts as available only if the server marked it valid
        if (decideByIsValid && response != null && response.getData() != null && response.getData().getIsValid()) {
            usernameAvailable = true;

            usernameTakenView.setVisibility(View.GONE);
            usernameField.setTextColor(getResources().getColor(StringResources.BackgroundStyle.validInputColor()));
            usernameValidationView.setText(getString(R.string.icon_yes));
        } else {
            // An empty message keeps the previous usernameError. A failed call without error text
            // therefore still shows the last known reason, or the enter-username prompt if there
            // was none before.
            usernameAvailable = false;
            usernameValidationView.setText(getString(R.string.empty_string));

            // initialize error message for username validation
            if (!TextUtils.isEmpty(message)) {
                this.usernameError = message;
            }

            if (!TextUtils.isEmpty(this.usernameError)) {
                usernameTakenView.setVisibility(View.VISIBLE);
                usernameTakenView.setText(this.usernameError);
            }
        }
    }

    private void validatePassword() {
        // Cancels the earlier password check for the same reason as in validateUsername.
        if (passwordSubscription != null && !passwordSubscription.isUnsubscribed()) {
            passwordSubscription.unsubscribe();
        }

        ValidatePasswordRequest request = new ValidatePasswordRequest();
        request.setPassword(passwordField.getText().toString());
        request.setUsername(usernameField.getText().toString());

        passwordSubscription =
                com.pm.data.DataRepository
                        .getInstance()
                        .fetch(request)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<ApiResponse<MemberValidationResponse>>() {
                            @Override
                            public void call(ApiResponse<MemberValidationResponse> response) {
                                onPasswordValidated(response);
                            }
                        });

        addSubscription(passwordSubscription);
    }

    private void onPasswordValidated(ApiResponse<MemberValidationResponse> response) {
        handlePasswordValidation(response);
    }

    /**
     * Sets passwordValid and shows the check or cross icon in the success or error color; on
     * failure, only a non-empty message replaces passwordError.
     */
    private void updatePasswordStatus(boolean isValid, String message) {
        if (isValid) {
            passwordValid = true;
            passwordValidationView.setText(getString(R.string.icon_yes));
            passwordValidationView.setTextColor(getResources().getColor(StringResources.BackgroundStyle.getSuccessColor()));
        } else {
            passwordValid = false;
            this.passwordError = TextUtils.isEmpty(message) ? this.passwordError : message;

            passwordValidationView.setText(getString(R.string.icon_no));
            passwordValidationView.setTextColor(getResources().getColor(StringResources.BackgroundStyle.getErrorColor()));
        }
    }

    /**
     * Chooses the message to keep: the data's message when data is present, otherwise the call's
     * error text. For example, a successful call with null data passes getErrorMessage, while a
     * null response passes null, so the last passwordError stays.
     */
    private void handlePasswordValidation(ApiResponse<MemberValidationResponse> response) {
        if (response != null && response.isSuccessful()) {
            if (response.getData() != null && response.getData().getIsValid()) {
                updatePasswordStatus(true, null);
            } else {
                updatePasswordStatus(false, response.getData() == null ? response.getErrorMessage() : response.getData().getMessage());
            }
        } else if (response == null) {
            updatePasswordStatus(false, null);
        } else {
            updatePasswordStatus(false, response.getData() == null ? response.getErrorMessage() : response.getData().getMessage());
        }
    }

    private void submitRegistration() {
        // Guards both the button and the password editor action; the editor path does not go
        // through the disabled button.
        if (loading) {
            return;
        }

        // Validate and show appropriate error message
        if (!usernameAvailable) {
            getPeopleMediaActivity().getDialogHelper().showMessage(this.usernameError, 5000);
            return;
        }

        if (!passwordValid) {
            getPeopleMediaActivity().getDialogHelper().showMessage(this.passwordError, 5000);
            return;
        }

        // Set before the request is built. A missing earlier answer or the failure branch of
        // handleCreateMemberResponse clears it, so after success the button stays disabled.
        setLoading(true);

        // The birthday, email, zip code and gender answers must all be non-null before the request
        // is built. This also keeps null out of the gender switch below, which a String switch
        // would reject with an exception.
        if (!hasRequiredFields()) {
            registrationHost.showIncompleteError();
            setLoading(false);
            return;
        }

        CreateMemberRequest request = new CreateMemberRequest();
        request.setUsername(usernameField.getText().toString());
        // Saves the username on the host before sending, so onResume can put it back if the screen
        // is shown again.
        registrationHost.setResponse(RegistrationResponseType.Username, usernameField.getText().toString());
        request.setPassword(passwordField.getText().toString());

        Date memberBirthday = parseBirthdate(registrationHost.getResponse(RegistrationResponseType.Birthday));
        request.setBirthdate(memberBirthday);

        request.setEmailAddress(registrationHost.getResponse(RegistrationResponseType.Email));
        request.setZipCode(registrationHost.getResponse(RegistrationResponseType.Zipcode));
        // Country code is not among the answers hasRequiredFields checks, so it can be null here.
        request.setCountryCode(registrationHost.getResponse(RegistrationResponseType.CountryCode));

        // Only these four exact texts set the genders; any other answer leaves both unset on the
        // request.
        switch (registrationHost.getResponse(RegistrationResponseType.GenderAndSeekingGender)) {
            case "Woman seeking men":
                request.setGender(Gender.Female);
                request.setGenderSeeking(Gender.Male);
                break;
            case "Man seeking women":
                request.setGender(Gender.Male);
                request.setGenderSeeking(Gender.Female);
                break;
            case "Man seeking men":
                request.setGender(Gender.Male);
                request.setGenderSeeking(Gender.Male);
                break;
            case "Woman seeking women":
                request.setGender(Gender.Female);
                request.setGenderSeeking(Gender.Female);
                break;
        }

        // handleCreateMemberResponse receives the result on the main thread, and loading stays
        // true until it runs.
        addSubscription(
                com.pm.data.DataRepository
                        .getInstance()
                        .fetch(request)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<ApiResponse<CreateMemberResponse>>() {
                            @Override
                            public void call(ApiResponse<CreateMemberResponse> response) {
                                onMemberCreated(response);
                            }
                        }));
    }

    private void onMemberCreated(ApiResponse<CreateMemberResponse> response) {
        handleCreateMemberResponse(response);
    }

    /**
     * Reads month/day/year text: "07/04/1990" becomes Calendar.set(1990, 6, 4, 0, 0, 0), which is
     * midnight on 4 July 1990 because months count from 0. The millisecond field keeps its value
     * from getInstance. Calendar is lenient by default, so out-of-range parts roll over instead of
     * failing. Text without exactly three parts, or with a part that is not a number, yields the
     * current time; a parse failure is logged first.
     */
    private Date parseBirthdate(String birthdate) {
        Date date = new Date();

        try {
            Calendar calendar = Calendar.getInstance();

            String[] dateParts = birthdate.split("/");
            if (dateParts.length == 3) {
                calendar.set(
                        Integer.parseInt(dateParts[2]),
                        Integer.parseInt(dateParts[0]) - 1,
                        Integer.parseInt(dateParts[1]),
                        0, 0, 0);

                date = calendar.getTime();
            }
        } catch (Exception ex) {
            ServiceLocator
                    .getInstance()
                    .get(ErrorLogger.class)
                    .logException(ex, null);
        }

        return date;
    }

    private boolean hasRequiredFields() {
        String birthdate = registrationHost.getResponse(RegistrationResponseType.Birthday);
        String email = registrationHost.getResponse(RegistrationResponseType.Email);
        String zipcode = registrationHost.getResponse(RegistrationResponseType.Zipcode);
        String gender = registrationHost.getResponse(RegistrationResponseType.GenderAndSeekingGender);

        return birthdate != null && email != null && zipcode != null && gender != null;
    }

    /**
     * Success needs all four: a non-null response, a successful call, non-null data and that
     * data's success flag.
     */
    private void handleCreateMemberResponse(ApiResponse<CreateMemberResponse> response) {
        if (response != null
                && response.isSuccessful()
                && response.getData() != null
                && response.getData().getSuccess()) {

            ServiceLocator
                    .getInstance()
                    .get(RegistrationCompletionHandler.class)
                    .onRegistrationComplete();

            KeyboardUtils.hideKeyboard(getContext(), passwordField);
            KeyboardUtils.hideKeyboard(getContext(), usernameField);

            // zip waits for both the full profile and the member counts, then hands one Pair of
            // their payloads to handleProfileAndCounts.
            addSubscription(
                    Observable
                            .zip(
                                    DataRepository
                                            .getInstance()
                                            .fetch(new SelfProfileDetailRequest(ProfileDetailLevel.Everything)),
                                    DataRepository
                                            .getInstance()
                                            .fetch(new MemberCountsRequest()),
                                    ProfileZipFunction.getInstance())
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new rx.functions.Action1<android.support.v4.util.Pair<SelfProfileDetailResponse, MemberCountsResponse>>() {
                                @Override
                                public void call(android.support.v4.util.Pair<SelfProfileDetailResponse,
                                        MemberCountsResponse> pair) {
                                    handleProfileAndCounts(pair);
                                }
                            }));
        } else {
            // response is null, its data is null, or success is false
            getPeopleMediaActivity()
                    .getDialogHelper()
                    .showMessage("Error occurred during registration - please try again.", 5000);

            // Re-enables the button so the user can try again.
            setLoading(false);
        }
    }

    /**
     * combines the payloads of the member profile and member counts api responses
     *
     * @param selfProfileDetailResponse apiResponse<SelfProfileDetailResponse>
     * @param memberCountsResponse      apiResponse<MemberCountsResponse>
     * @return android.support.v4.util.Pair
     */
    static android.support.v4.util.Pair<SelfProfileDetailResponse, MemberCountsResponse> combineResponses(
            final ApiResponse<SelfProfileDetailResponse> selfProfileDetailResponse,
            final ApiResponse<MemberCountsResponse> memberCountsResponse) {
        // Either payload may be null; handleProfileAndCounts checks both.
        return
                new android.support.v4.util.Pair<>(
                        selfProfileDetailResponse.getData(),
                        memberCountsResponse.getData());
    }

    /**
     * helper method that will handle api response
     *
     * @param pair member profile and count response pair
     */
    private void handleProfileAndCounts(android.support.v4.util.Pair pair) {
        final SelfProfileDetailResponse selfProfileDetailResponse =
                (SelfProfileDetailResponse) pair.first;

        final MemberCountsResponse memberCountsResponse =
                (MemberCountsResponse) pair.second;

        // Without a profile nothing is cached or tracked; a ProfileUnavailableEvent goes out on
        // the default EventBus instead.
        if (selfProfileDetailResponse != null
                && selfProfileDetailResponse.getProfile() != null) {
            final MemberProfile me = selfProfileDetailResponse.getProfile();

            ProfileCache
                    .getInstance()
                    .saveProfile(me);

            ServiceLocator
                    .getInstance()
                    .get(DevOverrideHolder.class)
                    .setAutoLoginDetail(selfProfileDetailResponse.getAutoLoginDetail());

            // Counts are optional: a missing counts payload skips only the counts update, and the
            // other steps still run.
            if (memberCountsResponse != null) {
                MemberCountsManager
                        .getInstance()
                        .updateCounts(memberCountsResponse.getCounts());
            }

            trackRegistration(me);

            // Clearing the action flags comes last, after the profile is cached and the
            // registration event is sent.
            registrationHost.setActionFlags(null);
        } else {
            Log.e(logTag, "Unable to retrieve profile");

            org
                    .greenrobot
                    .eventbus
                    .EventBus
                    .getDefault()
                    .post(new ProfileUnavailableEvent());
        }
    }

    private void trackRegistration(MemberProfile me) {
        Map<String, String> dimensions = new HashMap<>();

        // The username dimension is added only for a non-null profile; otherwise the event goes
        // out with empty params.
        if (me != null) {
            dimensions.put("username", me.getUsername());
        }

        EventData data = new EventBuilder()
                .setEventType(EventType.REGISTRATION_USER_CREATED)
                .setParams(dimensions)
                .build();

        AnalyticsTracker.getInstance().track(data);
    }

    /**
     * Keeps the loading flag and the button's enabled state in step.
     */
    private void setLoading(boolean isLoading) {
        loading = isLoading;
        nextButton.setEnabled(!isLoading);
    }

    @Override
    public String getScreenName() {
        return RegistrationUsernameFragment.class.getSimpleName();
    }

    private static final String[] sampleUsernames =
            new String[]{
                    "username332",
                    "username123"
            };
}
