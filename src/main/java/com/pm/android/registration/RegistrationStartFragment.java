/*
 * Runs the first registration step: the user picks a seeking option and enters a postal code,
 * which is checked with the server after every edit. A valid response sets zipValid and replaces
 * countryCode, and submitting is refused with a message until zipValid is true. On submit, the
 * seeking text, country code and postal code are stored with the host, and setActionFlags(null) is
 * called. The sign-in button instead calls advanceStep. Earlier answers are restored into the
 * spinner and the field in onResume.
 */
package com.pm.android.registration;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.core.services.EventTracker;
import com.pm.android.core.services.NetworkState;
import com.pm.android.core.providers.SelectionsProvider;
import com.pm.android.services.ServiceLocator;
import com.pm.android.ui.StringResources;
import com.pm.android.ui.helpers.AdapterFactory;
import com.pm.android.ui.helpers.KeyboardUtils;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.LocationRequest;
import com.pm.data.request.ValidatePostalCodeRequest;
import com.pm.model.core.Location;
import com.pm.model.geo.GetLocationResponse;
import com.pm.model.geo.ValidatePostalCodeResponse;

import java.util.List;

public class RegistrationStartFragment extends PeopleMediaFragment {
	private RegistrationHost registrationCallback;
	private SelectionsProvider selectionsProvider;
	
	private Spinner seekingSpinner;
	private EditText zipCodeField;
	private TextView zipValidationView;

	private View validationProgress;
	
	/**
	 * The gate for submitRegistration. It stays false until a validation response marks the text
	 * valid.
	 */
	private boolean zipValid = false;
	/**
	 * The default sent with validation requests until a valid response supplies the server's
	 * country code. Later requests and submit then use that code.
	 */
	private String countryCode = "US";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		registrationCallback = (RegistrationHost)getActivity();
		// Created here and reused in onResume to map saved answers back to spinner positions.
		selectionsProvider = new SelectionsProvider();
		List<String> seekingList = selectionsProvider.getOptionList(SelectionsProvider.SelectionType.ProfileSeeking);
		
		View view = inflater.inflate(R.layout.fragment_registrationstart, container, false);

		TextView title = (TextView)view.findViewById(R.id.registrationstart_textview_title);
		title.setText(StringResources.getString("registrationstart_title"));
		
		view.findViewById(R.id.registrationstart_button_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNextClicked();
			}
		});
		view.findViewById(R.id.registrationstart_button_locate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLocation();
			}
		});
		view.findViewById(R.id.registrationstart_button_signin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSignInClicked();
			}});
		
		seekingSpinner = (Spinner)view.findViewById(R.id.registrationstart_spinner_seeking);
		
		// The adapter may put a hint item ahead of the selections. onResume detects
		// this by comparing the first item.
		ArrayAdapter<String> spinnerAdapter = new AdapterFactory().createSpinnerAdapter(getActivity(), seekingList, null, null);
		
		seekingSpinner.setAdapter(spinnerAdapter);
		
		zipCodeField = (EditText)view.findViewById(R.id.registrationstart_edittext_zipcode);
		zipCodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Next or Go on the keyboard submits directly and skips the network check that
				// onNextClicked makes. The action is handled only while the fragment has an
				// activity.
				if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO) {
					if(getPeopleMediaActivity() != null) {
						KeyboardUtils.hideKeyboard(getContext(), v);
						submitRegistration();
						handled = true;
					}
				}
				
				return handled;
			}
		});
		zipCodeField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) {
				// This runs on every edit, including the setText calls in onResume and
				// applyLocation, so each of them starts a validation request.
				validateZipCode();
			}
			
		});
		
		zipValidationView = (TextView)view.findViewById(R.id.registrationstart_zip_validation_textview);
		
		validationProgress = view.findViewById(R.id.validation_progress);
		
		ServiceLocator.getInstance().get(EventTracker.class).trackEvent("Registration", "RegStartDisplayed", null);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		String registrationSeekingGender = registrationCallback.getResponse(RegistrationResponseType.GenderAndSeekingGender);
		String registrationZipCode = registrationCallback.getResponse(RegistrationResponseType.Zipcode);
		
		// Example: with a hint, adapter item 0 is the hint, so a saved answer at list index 2
		// selects position 3. With no saved answer, position 1 is chosen so the hint is never
		// preselected. An answer not found in the list leaves the spinner unchanged.
		boolean hasHintOffset = !seekingSpinner.getItemAtPosition(0).toString().equals(
				selectionsProvider.getOptionList(SelectionsProvider.SelectionType.ProfileSeeking).get(0));
		
		if(registrationSeekingGender != null) {
			int index = selectionsProvider.getOptionList(SelectionsProvider.SelectionType.ProfileSeeking).indexOf(registrationSeekingGender);
			int offsetIndex = index + (hasHintOffset ? 1 : 0);
			
			if(index > -1) {
				seekingSpinner.setSelection(offsetIndex);
			}
		} else {
			seekingSpinner.setSelection(hasHintOffset ? 1:0);
		}
		
		if(registrationZipCode != null) {
			zipCodeField.setText(registrationZipCode);
		}
		
		seekingSpinner.requestFocusFromTouch();
	}

	/**
	 * The result arrives on the main thread in onLocationResponse. The subscription is registered
	 * through addSubscription like the validation requests.
	 */
	private void requestLocation() {
		addSubscription(DataRepository.getInstance()
				.fetch(new LocationRequest())
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(this::onLocationResponse));
	}
	
	void onLocationResponse(ApiResponse<GetLocationResponse> response) {
		applyLocation(response);
	}
	
	/**
	 * A null or unsuccessful response only shows a three-second message. A location without a
	 * postal code leaves the field unchanged.
	 */
	private void applyLocation(ApiResponse<GetLocationResponse> response) {
		if(response == null || !response.isSuccessful()) {
			getPeopleMediaActivity().getDialogHelper().showMessage("Unable to determine location, please make sure location services are enabled and try again.", 3000);
			return;
		}
		
		Location location = response.getData().getLocation();
		
		if(location != null && !TextUtils.isEmpty(location.getZipCode())) {
			zipCodeField.setText(location.getZipCode());
		}
	}
	
	/**
	 * Checks connectivity first. When offline, it shows a message for 3000 ms and stores nothing.
	 */
	public final void onNextClicked() {
		if(!ServiceLocator.getInstance().get(NetworkState.class).isConnected()) {
			getPeopleMediaActivity().getDialogHelper().showMessage(getString(R.string.message_network_unavailable), 3000);
		} else {
			submitRegistration();
		}
	}
	
	/**
	 * Stores nothing unless the postal code has been validated; isZipValid shows the error message
	 * itself. The stored country code is the last one a valid response returned, or "US".
	 */
	private void submitRegistration() {
		if(isZipValid()) {
			registrationCallback.setResponse(RegistrationResponseType.GenderAndSeekingGender, seekingSpinner.getSelectedItem().toString());
			registrationCallback.setResponse(RegistrationResponseType.CountryCode, countryCode);
			registrationCallback.setResponse(RegistrationResponseType.Zipcode, zipCodeField.getText().toString());
			
			KeyboardUtils.hideKeyboard(getContext(), zipCodeField);
			registrationCallback.setActionFlags(null);
		}
	}
	
	/**
	 * Sign-in skips validation and stores nothing; the host decides where advanceStep leads.
	 */
	public final void onSignInClicked() {
		registrationCallback.advanceStep();
	}
	
	/**
	 * Runs for every text change, and even empty text is sent for validation. The progress
	 * indicator is shown and the result mark hidden until a response arrives. unsubscribeAll is
	 * called before the new request is added, so it cannot cancel that request.
	 */
	private void validateZipCode() {
		String zip = zipCodeField.getText().toString();

		zipValid = false;
		validationProgress.setVisibility(View.VISIBLE);
		zipValidationView.setVisibility(View.GONE);
		
		this.unsubscribeAll();
		
		ValidatePostalCodeRequest request = new ValidatePostalCodeRequest(zip, countryCode);
		
		addSubscription(DataRepository.getInstance()
				.fetch(request)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(this::onZipValidationResponse));
	}
	
	void onZipValidationResponse(ApiResponse<ValidatePostalCodeResponse> response) {
		applyZipValidation(response);
	}
	
	/**
	 * A null response hides the progress indicator and shows the result view with whatever mark it
	 * last held. zipValid stays false from the start of the request.
	 */
	private void applyZipValidation(ApiResponse<ValidatePostalCodeResponse> response) {
		validationProgress.setVisibility(View.GONE);
		zipValidationView.setVisibility(View.VISIBLE);

		if(response != null) {
			// zipValid is cleared when a request starts and holds the result of the response
			// applied for the current text.
			if(response.isSuccessful() && response.getData().getIsValid()) {
				zipValid = true;
				countryCode = response.getData().getCountryCode();
				zipValidationView.setText(getString(R.string.icon_yes));
				zipValidationView.setTextColor(getResources().getColor(StringResources.BackgroundStyle.getSuccessColor()));
			} else {
				zipValid = false;
				zipValidationView.setText(getString(R.string.icon_no));
				zipValidationView.setTextColor(getResources().getColor(StringResources.BackgroundStyle.getErrorColor()));
			}
		}
	}
	
	/**
	 * Has a side effect: when the postal code is not valid, it shows a three-second message.
	 */
	private boolean isZipValid() {
		boolean ret = true;
	
		if(!zipValid) {
			ret = false;
			getPeopleMediaActivity().getDialogHelper().showMessage("Please enter a valid postal code", 3000);
		}
		
		return ret;
	}

	@Override
    public String getScreenName() {
        return RegistrationStartFragment.class.getSimpleName();
    }
}
