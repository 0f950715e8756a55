/*
 * Collects the registration email and birthday, checks both, and stores them on the host activity,
 * which must implement RegistrationHost. Each edit of the email runs a quick local format check
 * and, if that passes, an asynchronous server check. The result sets emailValid and the tick or
 * cross shown in validationTextView. The birthday field opens a DatePickerDialog whenever it gains
 * focus, and losing focus with both fields filled calls proceed, as the next button does. proceed
 * runs validateForm, which requires a parsable birthday at least 18 years ago and an email of five
 * or more characters. Only if emailValid is also true does it save both values, log a completion
 * event and hand control to the host with null action flags.
 */
package com.pm.android.registration;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.core.services.EventTracker;
import com.pm.android.services.ServiceLocator;
import com.pm.android.ui.StringResources;
import com.pm.android.ui.helpers.KeyboardUtils;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.ValidateEmailRequest;
import com.pm.model.profile.MemberValidationResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegistrationEmailFragment extends PeopleMediaFragment {

	private EditText emailField;
	private EditText birthdayField;
	private Button nextButton;
	private TextView validationTextView;
	/**
	 * Checked first in proceed: while this is true, every proceed call returns at once.
	 */
	private boolean submitting = false;
	/**
	 * Written by validateEmail (false on a failed local check) and by applyValidation. It is read
	 * by the email editor action and by proceed, so it reflects the latest finished check, not
	 * necessarily the current text.
	 */
	private boolean emailValid = false;
	private DatePickerDialog birthdayPicker;	
	/**
	 * Shown by the editor action and by proceed when emailValid is false; applyValidation replaces
	 * it with a non-empty server message, and that message is kept for later errors.
	 */
	private String emailErrorMessage = "Email is not valid";
	private RegistrationHost flow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The cast throws ClassCastException if the hosting activity does not implement
		// RegistrationHost.
		flow = (RegistrationHost)getActivity();
		
		View view = inflater.inflate(R.layout.fragment_registrationemail, container, false);

		nextButton = (Button)view.findViewById(R.id.registrationemail_button_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// false tells proceed that the click did not come from the birthday field, so
				// proceed clears the birthday focus itself before validating.
				proceed(false);
			}
		});

		birthdayField = (EditText)view.findViewById(R.id.registrationemail_edittext_birthday);
		birthdayField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus is leaving the birthday field: with more than two characters in both
				// fields the step is submitted. Otherwise nothing is submitted and no picker
				// opens.
				if(!hasFocus) {
					if(birthdayField.getText().length() > 2 && emailField.getText().length() > 2)
						proceed(true);
					else
						birthdayField.clearFocus();
					return;
				}

				// Focus has arrived, so a picker is built and shown, starting on the date already
				// in the field when it can be parsed.
				Calendar currentCalendar = Calendar.getInstance();

				String birthdayString = birthdayField.getText().toString();
				if(org.apache.commons.lang3.StringUtils.isEmpty(birthdayString)) {
					// Calendar months are zero-based, so the picker opens on January 1, 1970.
					currentCalendar.set(1970, 0, 1);
				}
				else {
					try {
						// The birthday is stored as month/day/year. Any text that cannot be parsed
						// falls back to the same 1970 start.
						currentCalendar.setTime(new SimpleDateFormat("M/d/yyyy").parse(birthdayString));
					}
					catch (ParseException e) {
						e.printStackTrace();
						currentCalendar.set(1970, 0, 1);
					}
				}

				// A new dialog is created on every focus gain; the listener writes the chosen date
				// back and moves focus away, which re-enters this listener through the focus-loss
				// branch.
				birthdayPicker = new DatePickerDialog(
					getActivity(),
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int month, int day) {
							// DatePicker months are zero-based and the first + is integer
							// addition, so month 2, day 5, year 1990 gives "3/5/1990", the same
							// M/d/yyyy form parsed above and in validateForm.
							String date = month + 1 + "/" + day + "/" + year;
							birthdayField.setText(date);
							// Moving focus to the next button makes the birthday field lose focus,
							// so with both fields filled the focus listener calls proceed(true).
							nextButton.requestFocus();
							birthdayField.clearFocus();
						}
					},
					currentCalendar.get(Calendar.YEAR),
					currentCalendar.get(Calendar.MONTH),
					currentCalendar.get(Calendar.DAY_OF_MONTH)
				);

				// Not cancelable, so the back key and outside touches do not close the dialog; it
				// closes by choosing a date or by its own buttons.
				birthdayPicker.setCancelable(false);
				birthdayPicker.setTitle(getActivity().getResources().getString(R.string.datepicker_birthdate_title));
				birthdayPicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						birthdayField.clearFocus();
					}
				});
				// The dismiss listener fires however the dialog closes, so the birthday field
				// never keeps focus with no picker showing.
				birthdayPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						birthdayField.clearFocus();
					}
				});
				birthdayPicker.show();
			}
		});

		emailField = (EditText)view.findViewById(R.id.registrationemail_edittext_email);
		emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Next and Go keyboard actions are gated on emailValid; other actions
				// fall through unhandled.
				if(actionId == EditorInfo.IME_ACTION_NEXT ||
						actionId == EditorInfo.IME_ACTION_GO) {
					if(emailValid) {
						KeyboardUtils.hideKeyboard(getContext(), v);
						// Returning false lets the keyboard's normal Next or Go handling go on
						// after the keyboard is hidden.
						return false;
					}
					else {
						((PeopleMediaActivity)getActivity()).getDialogHelper().showErrorMessage(emailErrorMessage);
						// Returning true consumes the action, so the cursor stays in the email
						// field while the error is shown.
						return true;
					}
				}
				return false;
			}
		});
		emailField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every change, including the setText calls in onResume, so a restored
				// email is checked again.
				validateEmail();
			}
		});                        

		validationTextView = (TextView)view.findViewById(R.id.registrationemail_email_validation_textview);

		TextView footerView = (TextView)view.findViewById(R.id.registrationemail_textview_footer);
		footerView.setText(StringResources.getText(R.string.registrationemail_footer));
		ServiceLocator.getInstance().get(EventTracker.class).trackEvent("Registration", "RegEmailDisplayed", null);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores values saved by an earlier proceed when the user comes back to this step; null
		// means none were saved.
		String oldEmail = flow.getResponse(RegistrationResponseType.Email);
		String oldBirthday = flow.getResponse(RegistrationResponseType.Birthday);
		if(oldEmail != null)
			emailField.setText(oldEmail);
		if(oldBirthday != null)
			birthdayField.setText(oldBirthday);
	}

	private void validateEmail() {
		// Called before each check so that the request added below is registered after
		// unsubscribeAll runs.
		unsubscribeAll();
		final String emailString = emailField.getText().toString();
		if(emailString == null || emailString.length() < 5 || !emailString.contains("@") || !emailString.contains(".")) {
			emailValid = false;
			validationTextView.setText(getString(R.string.icon_no));
			validationTextView.setTextColor(
				android.support.v4.content.ContextCompat.getColor(getContext(), R.color.theme_alert)
			);
			return;
		}

		ValidateEmailRequest request = new ValidateEmailRequest(emailString);
		// The request runs on the io scheduler and its result is delivered on the main thread,
		// because applyValidation updates views.
		addSubscription(DataRepository.getInstance().fetch(request)
			.subscribeOn(rx.schedulers.Schedulers.io())
			.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(this::onEmailValidated)
		);
	}

	void onEmailValidated(ApiResponse result) {
		applyValidation(result);
	}

	private void applyValidation(ApiResponse<MemberValidationResponse> result) {
		boolean isValid = true;
		// A null, unsuccessful or empty response counts as valid, so only an explicit invalid
		// answer from the server marks the email as bad.
		if(result == null || !result.isSuccessful() || result.getData() == null) {
			isValid = true;
		}
		else {
			MemberValidationResponse response = result.getData();
			if(!response.getIsValid()) {
				String message = response.getMessage();
				// An empty server message keeps the current text, so the default "Email is not
				// valid" stays in use.
				emailErrorMessage = (org.apache.commons.lang3.StringUtils.isEmpty(message) ? emailErrorMessage : message);
				isValid = false;
			}
		}

		if(isValid) {
			emailValid = true;
			validationTextView.setText(getString(R.string.icon_yes));
			validationTextView.setTextColor(
				android.support.v4.content.ContextCompat.getColor(getContext(), R.color.theme_green)
			);
		}
		else {
			emailValid = false;
			validationTextView.setText(getString(R.string.icon_no));
			validationTextView.setTextColor(
				android.support.v4.content.ContextCompat.getColor(getContext(), R.color.theme_alert)
			);
		}
	}

	private void proceed(boolean eventFromOtherField) {
		if(submitting)
			return;

		// When the call comes from the button, birthday focus is cleared first; that focus change
		// can itself run the birthday focus listener.
		if(!eventFromOtherField)
			birthdayField.clearFocus();

		// validateForm shows its own message on failure, so none is shown here.
		if(!validateForm())
			return;

		if(emailValid) {
			flow.setResponse(RegistrationResponseType.Email, emailField.getText().toString());
			flow.setResponse(RegistrationResponseType.Birthday, birthdayField.getText().toString());

			KeyboardUtils.hideKeyboard(getContext(), emailField);
			KeyboardUtils.hideKeyboard(getContext(), birthdayField);

			trackCompletion();
			// Null flags hand control back to the host with no special action requested.
			flow.setActionFlags((List<RegistrationActionFlags>)null);
		}
		else {
			((PeopleMediaActivity)getActivity()).getDialogHelper().showErrorMessage(emailErrorMessage);
		}
	}

	private boolean validateForm() {
		String errorMessage = null;
		boolean validBirthday = false;
		// Read in month/day/year form, which matches what onDateSet writes.
		String birthdayText = birthdayField.getText().toString();
		Date enteredBirthday = null;
		Boolean isBirthday = false;

		// Birthday text is expected as month/day/year
		if(!org.apache.commons.lang3.StringUtils.isEmpty(birthdayText)) {
			Calendar cal = Calendar.getInstance();
			try {
				String[] split = birthdayText.split("/");
				// Text that does not split into exactly three parts leaves isBirthday false and
				// fails the birthday check without an error.
				if(split.length == 3) {
					// Calendar is lenient by default, so out-of-range parts roll over: "13/1/1990"
					// becomes January 1, 1991 rather than failing.
					cal.set(
						Integer.parseInt(split[2]),
						Integer.parseInt(split[0]) - 1,
						Integer.parseInt(split[1]), 0, 0, 0
					);
					enteredBirthday = cal.getTime();
					isBirthday = true;
				}
			}
			catch(Exception e) {
				final ErrorLogger errorLogger = ServiceLocator.getInstance().get(ErrorLogger.class);
				errorLogger.logException(e, null);
			}
		}

		if(org.apache.commons.lang3.StringUtils.isEmpty(birthdayText) || !isBirthday || enteredBirthday == null)
			validBirthday = false;
		else {
			Calendar cal = Calendar.getInstance();
			cal.setTime(enteredBirthday);
			validBirthday = true;
			int age = ageInYears(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			// Only the under-18 case gets its own message; any other failure falls back to the
			// generic prompt below.
			if(age < 18) {
				errorMessage = "You must be past your 18th birthday to participate in this site.";
				validBirthday = false;
			}
		}

		String emailString = emailField.getText().toString();
		// Only length is checked here; the format and server checks live in validateEmail and
		// decide emailValid.
		boolean validEmail = !(org.apache.commons.lang3.StringUtils.isEmpty(emailString) || emailString.length() < 5);

		boolean valid = (validBirthday && validEmail);
		if(!valid) {
			((PeopleMediaActivity)getActivity()).getDialogHelper().showMessage(
				errorMessage == null ? "Please fill in the form info to continue" : errorMessage,
				3000
			);
		}

		return valid;
	}

	/**
	 * Whole years between the birth date and today, taking one off if this year's birthday has not
	 * come yet. For a birth date of June 15, 2000 checked on June 14, 2018: 2018 - 2000 = 18, same
	 * month but an earlier day, so 17.
	 */
	private int ageInYears(int year, int month, int day) {
		Calendar birthday = Calendar.getInstance();
		Calendar current = Calendar.getInstance();

		// month is zero-based here, as validateForm passes Calendar.MONTH straight through.
		birthday.set(year, month, day);

		int age = current.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);

		int currMonth = current.get(Calendar.MONTH);
		int birthMonth = birthday.get(Calendar.MONTH);

		if(currMonth < birthMonth)
			age--;
		else if(currMonth == birthMonth && current.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))
			age--;

		return age;
	}

    @Override
    public String getScreenName() {
        return RegistrationEmailFragment.class.getSimpleName();
    }

	private void trackCompletion() {
		Map<String,String> data = new HashMap<>();
		// The raw email and birthday text are sent as event parameters.
		data.put("email", emailField.getText().toString());
		data.put("birthday", birthdayField.getText().toString());

		EventData eventData = new EventBuilder()
				.setEventType(EventType.REGISTRATION_EMAIL_COMPLETE)
				.setParams(data)
				.build();

		AnalyticsTracker.getInstance().track(eventData);
	}
}
