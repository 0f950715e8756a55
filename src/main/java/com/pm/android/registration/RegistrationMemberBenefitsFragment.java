/*
 * Shows the member-benefits step of registration with a disclaimer and two buttons. Both buttons
 * go through finishBenefits, which logs the benefits-complete event and passes action flags to the
 * host. Next passes null, while Skip first logs a separate skip event and passes a list holding
 * only SkipUpgrade.
 */
package com.pm.android.registration;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.services.EventTracker;
import com.pm.android.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RegistrationMemberBenefitsFragment extends PeopleMediaFragment {

	private TextView disclaimerTextView;
	private RegistrationHost flow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The cast throws ClassCastException if the hosting activity does not implement
		// RegistrationHost.
		flow = (RegistrationHost)getActivity();
		
		View view = inflater.inflate(R.layout.fragment_registrationmemberbenefits, container, false);

		view.findViewById(R.id.registrationmemberbenefits_button_next).setOnClickListener(this::onNextClicked);

		disclaimerTextView = (TextView)view.findViewById(R.id.registrationmemberbenefits_textview_disclaimer_text);
		// Set once here rather than on resume; the cast requires the host to be a
		// RegistrationActivity.
		disclaimerTextView.setText(((RegistrationActivity)getActivity()).getDisclaimerProvider().getDisclaimerText());
		disclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());

		view.findViewById(R.id.registrationmemberbenefits_button_skip).setOnClickListener(this::onSkipClicked);

		ServiceLocator.getInstance().get(EventTracker.class).trackEvent("Registration", "RegMemberBenefitsDisplayed", null);
		return view;
	}

	void onNextClicked(View v) {
		finishBenefits((List<RegistrationActionFlags>)null);
	}

	void onSkipClicked(View v) {
		skipUpgrade();
	}

	/**
	 * Tracks before handing flags over, so the event is logged for both buttons.
	 */
	private void finishBenefits(List<RegistrationActionFlags> flags) {
		EventData eventData = new EventBuilder()
				.setEventType(EventType.REGISTRATION_BENEFITS_COMPLETE)
				.build();

		AnalyticsTracker.getInstance().track(eventData);
		flow.setActionFlags(flags);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void skipUpgrade() {
		ServiceLocator.getInstance().get(EventTracker.class).trackEvent("Registration", "RegMemberBenefitsSkipButtonClicked", null);

		// Skip is the only path that sends SkipUpgrade to the host.
		finishBenefits(new ArrayList(Arrays.asList(RegistrationActionFlags.SkipUpgrade)));
	}

    @Override
    public String getScreenName() {
        return RegistrationMemberBenefitsFragment.class.getSimpleName();
    }
}
