/*
 * Lets a new member write an optional about-me greeting during registration and decides how the
 * flow continues. Next with non-blank text saves it on the host and sends it to the server as a
 * profile question response. When that request answers, the host gets the SkipOneClickGreeting
 * flag. Next with blank text, or Skip, hands control back with null flags, and only the blank-Next
 * path logs the greeting-complete event. A keyboard visibility detector on the activity root swaps
 * the footer and vertical buttons for a horizontal button row while the soft keyboard is shown,
 * and it is detached in onDestroyView.
 */
package com.pm.android.registration;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.services.EventTracker;
import com.pm.android.services.ServiceLocator;
import com.pm.android.ui.helpers.KeyboardUtils;
import com.pm.android.utils.KeyboardVisibilityDetector;
import com.pm.android.utils.KeyboardVisibilityEvent;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.UpdateProfileDetailRequest;
import com.pm.model.profile.Gender;
import com.pm.model.profile.UpdateProfileDetailResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RegistrationGreetingFragment extends PeopleMediaFragment {

	private LinearLayout footerLayout;
	private LinearLayout verticalButtons;
	private LinearLayout horizontalButtons;
	private TextView disclaimerTextView;
	private EditText aboutField;
	private TextView exampleTextView;
	private RegistrationHost flow;
	/**
	 * Kept so onDestroyView can remove keyboardListener from the same view tree observer it was
	 * added to.
	 */
	private View activityRootView;
	private KeyboardVisibilityDetector keyboardListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		flow = (RegistrationHost)getActivity();
		
		View view = inflater.inflate(R.layout.fragment_registrationgreeting, container, false);

		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		
		// The first child of the activity's content frame is observed, so layout changes caused by
		// the keyboard reach the detector.
		activityRootView = ((ViewGroup)getActivity().findViewById(android.R.id.content)).getChildAt(0);
		keyboardListener = new KeyboardVisibilityDetector(getActivity());
		keyboardListener.addListener(new KeyboardVisibilityDetector.KeyboardListener() {
			@Override
			public void onKeyboardVisibilityChanged(KeyboardVisibilityEvent event) {
				updateButtonLayout(event);
			}
		});
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);

		aboutField = (EditText)view.findViewById(R.id.registrationgreetings_edittext_about);
		aboutField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done, Go and Next all save and consume the action; nothing is saved once the
				// fragment has no PeopleMediaActivity.
				if(actionId == EditorInfo.IME_ACTION_DONE ||
						actionId == EditorInfo.IME_ACTION_GO ||
						actionId == EditorInfo.IME_ACTION_NEXT) {
					if(getPeopleMediaActivity() != null) {
						KeyboardUtils.hideKeyboard(getContext(), aboutField);
						saveAbout();
						return true;
					}
				}
				return false;
			}
		});
		// Turning off horizontal scrolling lets the text wrap, up to 15 visible lines.
		aboutField.setHorizontallyScrolling(false);
		aboutField.setMaxLines(15);
		verticalButtons = (LinearLayout)view.findViewById(R.id.registrationgreetings_layout_buttons_vertical);
		horizontalButtons = (LinearLayout)view.findViewById(R.id.registrationgreetings_layout_buttons_horizontal);
		footerLayout = (LinearLayout)view.findViewById(R.id.registrationgreetings_layout_footer);


		View nextUpDown = view.findViewById(R.id.registrationgreetings_button_next);
		nextUpDown.setOnClickListener(v -> continueRegistration());
		View nextLeftRight = view.findViewById(R.id.registrationgreetings_button_next_horizontal);
		nextLeftRight.setOnClickListener(v -> continueRegistration());
		View skipUpDown = view.findViewById(R.id.registrationgreetings_button_skip);
		skipUpDown.setOnClickListener(v -> skipAbout());
		View skipLeftRight = view.findViewById(R.id.registrationgreetings_button_skip_horizontal);
		skipLeftRight.setOnClickListener(v -> skipAbout());

		exampleTextView = (TextView)view.findViewById(R.id.registrationgreetings_text_example);

		disclaimerTextView = (TextView)view.findViewById(R.id.registrationgreetings_textview_disclaimer_text);

		ServiceLocator.getInstance().get(EventTracker.class).trackEvent("Registration", "RegGreetingDisplayed", null);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume; the cast requires the host to be a RegistrationActivity.
		disclaimerTextView.setText(((RegistrationActivity)getActivity()).getDisclaimerProvider().getDisclaimerText());
		disclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());

		String genderString = flow.getResponse(RegistrationResponseType.GenderAndSeekingGender);
		// Only the first whitespace-separated word is read: exactly "Man" chooses the male example
		// hint, and any other word chooses the female one.
		String[] split = genderString.split("\\s+");
		boolean maleMember = split[0].equals("Man");
		Gender gender = maleMember ? Gender.Male : Gender.Female;

		exampleTextView.setText((gender == Gender.Female) ?
			getString(R.string.registrationgreetings_about_hint_female) :
			getString(R.string.registrationgreetings_about_hint_male));

		// Restores text saved by an earlier saveAbout when the user returns to this step.
		String oldAbout = flow.getResponse(RegistrationResponseType.About);
		if(oldAbout != null)
			aboutField.setText(oldAbout);
	}

	// Shows the horizontal buttons while the soft keyboard is open
	private void updateButtonLayout(KeyboardVisibilityEvent event) {
		if(event.visible) {
			footerLayout.setVisibility(View.GONE);
			verticalButtons.setVisibility(View.GONE);
			horizontalButtons.setVisibility(View.VISIBLE);
		}
		else {
			footerLayout.setVisibility(View.VISIBLE);
			verticalButtons.setVisibility(View.VISIBLE);
			horizontalButtons.setVisibility(View.GONE);
		}
	}

	void continueRegistration() {
		// Non-blank text goes through saveAbout, which ends in onProfileUpdated rather than
		// tracking the completion event here.
		if(hasAboutText())
			saveAbout();
		else {
			EventData eventData = new EventBuilder()
					.setEventType(EventType.REGISTRATION_GREETING_COMPLETE)
					.build();

			AnalyticsTracker.getInstance().track(eventData);

			flow.setActionFlags((List<RegistrationActionFlags>)null);
		}
	}

	void onProfileUpdated(ApiResponse<UpdateProfileDetailResponse> responseData) {
		// The response content is not checked, so the flag is sent whenever the request delivers a
		// result.
		flow.setActionFlags(new ArrayList(Arrays.asList(RegistrationActionFlags.SkipOneClickGreeting)));
	}

	void skipAbout() {
		// Skipping leaves any typed text unsaved and logs no completion event.
		KeyboardUtils.hideKeyboard(getContext(), aboutField);
		flow.setActionFlags((List<RegistrationActionFlags>)null);
	}

	private void saveAbout() {
		// Stored on the host before the request, so the text is restored on resume whatever the
		// server answers.
		flow.setResponse(RegistrationResponseType.About, aboutField.getText().toString());
		UpdateProfileDetailRequest request = new UpdateProfileDetailRequest();
		request.addQuestionResponse("About Me", aboutField.getText().toString(), "Greetings");
		KeyboardUtils.hideKeyboard(getContext(), aboutField);
		addSubscription(DataRepository.getInstance().fetch(request)
			.subscribeOn(rx.schedulers.Schedulers.io())
			.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(this::onProfileUpdateResponse)
		);

	}

	private void onProfileUpdateResponse(ApiResponse responseData) {
		onProfileUpdated(responseData);
	}

	private boolean hasAboutText() {
		// Trimmed first, so text made only of spaces or newlines counts as empty and is not saved.
		boolean hasText = aboutField.getText().toString().trim().length() != 0;
		return hasText;
	}

	@Override
	public void onDestroyView() {
		// Removing the listener stops layout callbacks from reaching views that are being
		// destroyed.
		if(activityRootView != null && keyboardListener != null)
			activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
		activityRootView = null;
		keyboardListener = null;
		super.onDestroyView();
	}

    @Override
    public String getScreenName() {
        return RegistrationGreetingFragment.class.getSimpleName();
    }
}
