/*
 * Shows a premium-feature upgrade offer. It fetches the upgrade packages once per fragment
 * instance and binds their price, title and terms into the layout. onCreateView treats the host
 * activity as the UpgradeManager and wires the buttons. Each onResume calls loadUpgradePackages; a
 * good response stores upgradeDetail, upgradePackages and lastPayment and calls updateUi. updateUi
 * chooses one-click mode when a last payment exists, refills the card form from values the manager
 * holds, and binds the packages, which sets selectedPackageId. The upgrade button passes the
 * selected package to the manager and starts the one-click upgrade. The edit button opens the card
 * form, whose continue button validates it and hands the package and card data to the manager.
 */
package com.pm.android.upgrade;

import android.app.Activity;
import android.net.ParseException;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.core.providers.SelectionsProvider;
import com.pm.android.core.providers.SelectionsProvider.SelectionType;
import com.pm.android.services.ServiceLocator;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.ui.StringResources;
import com.pm.android.ui.helpers.AdapterFactory;
import com.pm.android.ui.helpers.KeyboardUtils;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.GetUpgradePackagesRequest;
import com.pm.model.upgrade.GetUpgradePackagesResponse;
import com.pm.model.upgrade.PaymentDetails;
import com.pm.model.upgrade.UpgradeContext;
import com.pm.model.upgrade.UpgradeDetail;
import com.pm.model.upgrade.UpgradeManager;
import com.pm.model.upgrade.UpgradePackage;
import com.pm.model.upgrade.UpgradePackageDetail;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class UpgradePremiumFeatureFragment extends PeopleMediaFragment {

	private UpgradeManager upgradeManager;
	private UpgradeContext upgradeContext;
	private SelectionsProvider selectionsProvider;
	private UpgradeDetail upgradeDetail;
	
	/**
	 * Last payment returned with the packages. When it is non-null, updateUi turns on one-click
	 * mode, populatePaymentFields shows its details, and it goes to the manager with the selected
	 * package.
	 */
	private PaymentDetails lastPayment;
	private ArrayList<UpgradePackage> upgradePackages;
	private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
	private EditText cardNumberField;
	private EditText cardHolderNameField;
	private EditText billingZipcodeField;
	private EditText cvnField;
	private Spinner expirationMonthSpinner;
	private Spinner expirationYearSpinner;

	
	/**
	 * Set to true by updateUi whenever lastPayment exists, and cleared only by
	 * setOneClickMode(false). A later onResume with a cached lastPayment therefore turns one-click
	 * mode back on after the user chose to edit.
	 */
	private boolean useOneClick=false;
	/**
	 * Nothing in this class changes it, so setPackageOnly always receives false here.
	 */
	private boolean forceUpgrade =false;
	/**
	 * Written by bindPackages with the id of the last package it bound. It stays 0 until then, and
	 * getSelectedPackage returns null when no package has this id.
	 */
	private int selectedPackageId=0;
	
	public static UpgradePremiumFeatureFragment newInstance() {
		return new UpgradePremiumFeatureFragment();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_upgradepremiumfeature, container, false);
		
		// The host activity must implement UpgradeManager, or this cast throws ClassCastException.
		upgradeManager = (UpgradeManager)getActivity();
		upgradeContext = upgradeManager.getUpgradeContext();
		selectionsProvider = new SelectionsProvider();

		// Runs after selectionsProvider is created because bindViews builds the spinner adapters
		// from its option lists.
		bindViews(view);

		return view;
	}
	
    @Override
	public void onResume() {
    	super.onResume();
		// Runs on every resume, so returning to the screen rebinds the UI from cached data rather
		// than issuing a new request.
		loadUpgradePackages();
	}
	
	@Override
	public void onPause() {
		super.onPause();

	}
	
	private void loadUpgradePackages()
	{
		// Packages are fetched only once and then reused on later onResume() calls. A failed response
		// leaves them null, so the next onResume() tries again.
		if(upgradePackages == null)
		{
			GetUpgradePackagesRequest getUpgradePackagesRequest = new GetUpgradePackagesRequest();
			getUpgradePackagesRequest.setPackageType(upgradeManager.getPreferredPackageType());
			
			// The request runs on the io scheduler and delivers its result on the main thread, so
			// handleResponse can update views directly.
			addSubscription(DataRepository.getInstance().fetch(getUpgradePackagesRequest)
					.subscribeOn(rx.schedulers.Schedulers.io())
					.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(new rx.Subscriber<ApiResponse<GetUpgradePackagesResponse>>() {
		
			@Override public void onNext(ApiResponse<GetUpgradePackagesResponse> response) { handleResponse(response); }
			@Override public void onCompleted() { }
			@Override public void onError(Throwable th) {
				// A transport failure shows the network-unavailable message for 3000 ms and leaves
				// every cached field unchanged.
				UpgradePremiumFeatureFragment.this.getPeopleMediaActivity().getDialogHelper()
						.showMessage(UpgradePremiumFeatureFragment.this.getString(R.string.message_network_unavailable), 3000);
			}
				
			private void handleResponse(final ApiResponse<GetUpgradePackagesResponse> apiResponse) {
				// A null response, an unsuccessful call, missing data and a server error flag are
				// all handled the same way: a message and no state change.
				if (apiResponse == null || !apiResponse.isSuccessful() || apiResponse.getData() ==null
						|| apiResponse.getData().getIsError()) {
					UpgradePremiumFeatureFragment.this.getPeopleMediaActivity().getDialogHelper()
							.showMessage(UpgradePremiumFeatureFragment.this.getString(R.string.message_network_unavailable), 3000);
					return;
				}
				
				final GetUpgradePackagesResponse response = apiResponse.getData();
				// All three fields are assigned before updateUi, which needs both upgradeDetail
				// and upgradePackages to be non-null before it binds anything.
				UpgradePremiumFeatureFragment.this.upgradeDetail = response.getUpgradeDetails();
				UpgradePremiumFeatureFragment.this.upgradePackages = response.getUpgradePackages();
				UpgradePremiumFeatureFragment.this.lastPayment = response.getLastPayment();
				
				updateUi();
				
			}
		
			}));
		}else
		{
			// With cached packages, the views are filled again with the same data.
			updateUi();
		}
			
	}

	private void updateUi()
	{
		// If the response carried packages but no upgrade detail, nothing is bound. Because
		// upgradePackages is non-null, later resumes do not refetch either, so the screen stays
		// unbound.
		if(upgradePackages!=null&&upgradeDetail!=null)
		{
			//One click upgrade if applicable
			if(lastPayment!=null){
				useOneClick =true;
			}
			
			//Populate last selections
			populatePaymentFields();
			
			//Bind packages
			bindPackages();
			
		}

	}

	/**
	 * Linear search by id that returns the first match. It returns null before bindPackages has
	 * run, because id 0 matches nothing unless a package really has id 0.
	 */
	private UpgradePackage getSelectedPackage() {
		UpgradePackage selectedPackage=null;
		// get selected package object
		for (UpgradePackage package1 : upgradePackages) {
			if(package1.getPackageId()==selectedPackageId)
			{
				selectedPackage = package1;
				break;
			}
		}
		return selectedPackage;
	}

	private void submitUpgrade()
	{
		// Hands the manager whatever getSelectedPackage found, including null, then starts the
		// one-click upgrade.
		upgradeManager.setPackageOnly(getSelectedPackage(), useOneClick, forceUpgrade, lastPayment);
		upgradeManager.upgradeOneClick();
	}
	
	/**
	 * Switching to one-click only swaps visibility and leaves useOneClick alone. Switching away
	 * also clears the flag, so the continue button then passes false to setPackageOnly. Needs a
	 * created view, because getView() is dereferenced.
	 */
	private void setOneClickMode(boolean oneClickMode) {
		if(oneClickMode){
			getView().findViewById(R.id.premiumFeatureOneClick).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.premiumFeatureRegularPayment).setVisibility(View.GONE);
		}else
		{
			useOneClick=false;
			getView().findViewById(R.id.premiumFeatureOneClick).setVisibility(View.GONE);
			getView().findViewById(R.id.premiumFeatureRegularPayment).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The last-payment labels are looked up through the activity, not the fragment view. The form
	 * fields are refilled from the manager's stored values, so card data entered earlier reappears
	 * when the screen is rebuilt.
	 */
	private void populatePaymentFields()
	{
		//Last payment information
		if(lastPayment!=null)
		{
			Activity fragment = getActivity();
			
			//Bind existing payment selection fields
			((TextView)fragment.findViewById(R.id.upgradepaymentconfirmation_textview_cardholdername)).setText(lastPayment.getBillingName());

			// Expiration date and card type are written only when present, so a null value leaves
			// the label's previous text in place.
			if(lastPayment.getExpirationDate()!=null)
			{
				((TextView)fragment.findViewById(R.id.upgradepaymentconfirmation_textview_cardholderexpiration)).setText(lastPayment.getExpirationDate().toString());
			}
			if(lastPayment.getCreditCardType()!=null)
			{
				((TextView)fragment.findViewById(R.id.upgradepaymentconfirmation_textview_cardtype)).setText(lastPayment.getCreditCardType().toString());
			}
			((TextView)fragment.findViewById(R.id.upgradepaymentconfirmation_textview_maskedcardnumber)).setText(lastPayment.getAccountNumber());
		}
		
		//Non-One click options, payment page
		if (!org.apache.commons.lang3.StringUtils.isEmpty(upgradeManager.getCardNumber())) {
			cardNumberField.setText(upgradeManager.getCardNumber());
		}
		if (!org.apache.commons.lang3.StringUtils.isEmpty(upgradeManager.getCardHolderName())) {
			cardHolderNameField.setText(upgradeManager.getCardHolderName());
		}
		if (upgradeManager.getExpirationMonth() > 0) {
			
			// The spinner's prompt takes position 0, so month 3 selects position 3. Only positions above 0
			// are applied.
			int expirationMonthIndex = upgradeManager.getExpirationMonth();
			if (expirationMonthIndex > 0) {
				expirationMonthSpinner.setSelection(expirationMonthIndex);
			}
		}
		if (upgradeManager.getExpirationYear() > 0) {
			// The stored year is matched as text against the year selections, after the prompt (+ 1). If
			// it is not found, the index is 0 and the spinner keeps its current entry.
			int index = selectionsProvider.getOptionList(SelectionType.CreditCardYear)
					.indexOf(Short.toString(upgradeManager.getExpirationYear())) + 1;
			if (index > 0) {
				expirationYearSpinner.setSelection(index);
			}
		}
		// A stored CVN of 0 or less counts as unset and leaves the field empty.
		if (upgradeManager.getCvn() > 0) {
			cvnField.setText(Short.toString(upgradeManager.getCvn()));
		}
		if (!org.apache.commons.lang3.StringUtils.isEmpty(upgradeManager.getBillingZipcode()) ) {
			billingZipcodeField.setText(upgradeManager.getBillingZipcode());
		}
	}
	
	/**
	 * An empty package list asks the manager to leave the upgrade. Binding then carries on, but
	 * the loop has nothing to show, so only the one-click or card section is switched.
	 */
	private void bindPackages() {
		String salesTaxStr = "";
		if (upgradeDetail.isChargeSalesTax())
			salesTaxStr = " plus tax";
		
		if(upgradePackages.size()<=0)		{
			upgradeManager.escapeUpgradeDueToError();
		}
		setOneClickMode(useOneClick);
		
		for (UpgradePackage upgradePackage : upgradePackages) {
			double monthlyPriceDouble = 0.0;
			UpgradePackageDetail packageDetail;
			
			int packageId = upgradePackage.getPackageId();
			//Inflate listitem view
			getActivity().getLayoutInflater().inflate(R.layout.listitem_upgradepackage, null, false);
			
			packageDetail = null;
			// Takes the first detail whose package id matches its package and whose billing type
			// is 2.
			for(UpgradePackageDetail detail : upgradePackage.getPackageDetails()){
				if (detail.getPackageId() == upgradePackage.getPackageId()
						&& detail.getPackageTermBillingType() == 2) {
					packageDetail = detail;
					break;
				}
			}
			
			// With no such detail the manager is told to leave, and any packages after this one
			// are not bound.
			if (packageDetail == null) {
					upgradeManager.escapeUpgradeDueToError();
					return;
			}
			//Monthly price from the term price and term value
			monthlyPriceDouble = (packageDetail.getPackageTermPrice().doubleValue()/packageDetail.getPackageTermValue());
			
			DecimalFormat df = new DecimalFormat("0.00");
			// Rounds to two places by scaling by 100, e.g. 6.6583 becomes 665.83, rounds to 666,
			// and gives 6.66. A price rounding to exactly 6.66 is then shown as 6.65.
			double roundTwoDecimals = Math.round(monthlyPriceDouble * Math.pow(10, 2)) / Math.pow(10, 2);
			if(roundTwoDecimals == 6.66) {
				monthlyPriceDouble = 6.65;
			}

			final String packageTermPriceDescription = df.format(monthlyPriceDouble);

			String currentTermPrice = "";
			// The check uses intValue, which truncates, so 0.75 counts as zero and leaves
			// currentTermPrice empty just like 0.00.
			if(packageDetail.getCurrentTermPrice().intValue() != 0) {
				currentTermPrice = new DecimalFormat("0.00").format(packageDetail.getCurrentTermPrice());
			}
			
			String priceText = "";
			//If current term price is not the same as full term price then show prorated label
			if(packageDetail.getCurrentTermPrice().setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(
					packageDetail.getPackageTermPrice().setScale(2, BigDecimal.ROUND_HALF_UP)) !=0){
				priceText +=" prorated ";
			}else
			{
				priceText +=" ";
			}
			
			String titleText ="";
			String descriptionText="";
			String termsText="";
			// Switching on a String throws NullPointerException if the description is null. An
			// unknown type asks the manager to leave but continues, writing empty title,
			// description and terms. "ERN" and "MRC" produce the same texts.
			switch (upgradePackage.getPackageTypeDescription()) {
			case "ERN":
				titleText ="Message Read Confirmation";
				descriptionText="Message Read Confirmation will alert you when your messages have been opened.";
				termsText="Message Confirmation automatically renews until cancelled. Once the purchased period expires, your Message Confirmation " +
						"will automatically continue for an additional equivalent period, at the same price. By continuing, you authorize us to charge your credit or debit card now and at the beginning of each subsequent renewal period. " +
						"You may cancel your Message Confirmation at any time by going to \"My Account\" and then to \"Account Status\" and terminating your subscription renewal.";
				break;
			case "MRC":
				titleText ="Message Read Confirmation";
				descriptionText="Message Read Confirmation will alert you when your messages have been opened.";
				termsText="Message Confirmation automatically renews until cancelled. Once the purchased period expires, your Message Confirmation " +
						"will automatically continue for an additional equivalent period, at the same price. By continuing, you authorize us to charge your credit or debit card now and at the beginning of each subsequent renewal period. " +
						"You may cancel your Message Confirmation at any time by going to \"My Account\" and then to \"Account Status\" and terminating your subscription renewal.";
				break;
			case "PP":
				titleText ="Profile Highlight";
				descriptionText="Add Profile Highlight and draw attention to your profile.";
				termsText="Profile Highlight automatically renews until cancelled. Once the purchased period expires, your Message Confirmation " +
						"will automatically continue for an additional equivalent period, at the same price. By continuing, you authorize us to charge your credit or debit card now and at the beginning of each subsequent renewal period. " +
						"You may cancel your Message Confirmation at any time by going to \"My Account\" and then to \"Account Status\" and terminating your subscription renewal.";
				break;
			case "PM":
				titleText ="Message Highlight";
				descriptionText="Add Message Highlight to make your messages stand out!";
				termsText="Message Highlight automatically renews until cancelled. Once the purchased period expires, your Message Highlight " +
						"will automatically continue for an additional equivalent period, at the same price. By continuing, you authorize us to charge your credit or debit card now and at the beginning of each subsequent renewal period. " +
						"You may cancel your Message Highlight at any time by going to \"My Account\" and then to \"Account Status\" and terminating your subscription renewal.";
				break;
			default:
				upgradeManager.escapeUpgradeDueToError();
				break;
			}
			
			// With a monthly price of 9.99, a current price of 12.50 and sales tax, this gives
			// "$9.99/month" and "(Billed in one prorated payment of $12.50 plus tax)". Without
			// proration, priceText is a single space, giving "one payment".
			String perMonthDefaultTxt= String.format("$%1$s/month", packageTermPriceDescription);
			String finalPriceTxt = String.format("(Billed in one%1$spayment of $%2$s%3$s)", priceText, currentTermPrice, salesTaxStr);

			//Selections
			View upgradePremiumFragment = getView();
			((TextView)upgradePremiumFragment.findViewById(R.id.premiumFeatureBaseMonthlyPrice)).setText(perMonthDefaultTxt);
			((TextView)upgradePremiumFragment.findViewById(R.id.premiumFeatureProratedPrice)).setText(finalPriceTxt);
			((TextView)upgradePremiumFragment.findViewById(R.id.premiumFeatureTitle)).setText(titleText);
			((TextView)upgradePremiumFragment.findViewById(R.id.premiumFeatureDescription)).setText(descriptionText);
			((TextView)upgradePremiumFragment.findViewById(R.id.premiumFeatureTerms)).setText(termsText);

			// Each package writes the same five TextViews, so with several packages only the last
			// one's text stays visible, and its id becomes the selected package.
			selectedPackageId=packageId;
		}
	}
	
	/**
	 * Builds a "What is CVN?" dialog from a generic layout with an image and three HTML-formatted
	 * text blocks.
	 */
	private void showCvnDialog() {
		// Get the LayoutInflater for inflating the customView
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Inflate the dialog's custom view
		View customView = inflater.inflate(R.layout.dialog_genericmessage_with_image, null);

	      FragmentTransaction ft = getFragmentManager().beginTransaction();
	      final GenericDialog dialog = GenericDialog.newInstance("What is CVN?");
	      dialog.setContentView(customView);
	      dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
	      // The content is filled after show is requested, through the customView reference kept
	      // here, which is the same view instance given to the dialog.
	      dialog.show(ft, "What is CVN?");
		
		// Set the image for the popup
		((ImageView) customView.findViewById(R.id.dialog_genericmessage_image))
				.setImageResource(R.drawable.upgrade_cvn);
		
		// Hide the header
		customView.findViewById(R.id.dialog_genericmessage_txt_header).setVisibility(View.GONE);
		
		//Populate the dialog content
		((TextView)customView.findViewById(R.id.dialog_genericmessage_txt_content_top))
		.setText(Html.fromHtml(StringResources.getString(R.string.dialog_upgrade_what_is_cvn_text_top)));
		
		((TextView)customView.findViewById(R.id.dialog_genericmessage_txt_content_center))
		.setText(Html.fromHtml(StringResources.getString(R.string.dialog_upgrade_what_is_cvn_text_center)));
		
		((TextView)customView.findViewById(R.id.dialog_genericmessage_txt_content_bottom))
		.setText(Html.fromHtml(StringResources.getString(R.string.dialog_upgrade_what_is_cvn_text_bottom)));
		
		customView.findViewById(R.id.dialog_genericmessage_btn_ok).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The OK button only dismisses the dialog; no state in this fragment
						// changes.
						dialog.dismiss();
					}
				});

	}

	/**
	 * Validates the form again before storing, so an invalid form shows its message and saves
	 * nothing. The month and year spinner items are parsed as shorts, and only entries other than
	 * the prompt get this far.
	 */
	private void savePaymentInformation() {
		
		if(validateForm())
		{
			upgradeManager.setPaymentInformation(cardNumberField.getText().toString(),
					cardHolderNameField.getText().toString(),
					Short.parseShort(expirationMonthSpinner.getSelectedItem().toString()),
					Short.parseShort(expirationYearSpinner.getSelectedItem().toString()),
					Short.parseShort(cvnField.getText().toString()),
					billingZipcodeField.getText().toString());
		}
	}

	/**
	 * Must run before populatePaymentFields or validateForm, because both use the spinner and
	 * field references assigned here.
	 */
	private void bindViews(View view) {
		//Payment confirmation state
		view.findViewById(R.id.upgradepaymentconfirmation_button_upgrade).setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				submitUpgrade();
			}
		});
		view.findViewById(R.id.upgradepaymentconfirmation_button_edit).setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
					// Only swaps the visible section to the card form; the card details are saved
					// later from that form.
					setOneClickMode(false);
			}
		});
		
		//Edit CC Form Fields
		expirationMonthSpinner = (Spinner) view.findViewById(R.id.upgradepaymentinformation_spinner_expirationmonth); 
		expirationYearSpinner = (Spinner) view.findViewById(R.id.upgradepaymentinformation_spinner_expirationyear);
	
		expirationMonthSpinner.setAdapter(new AdapterFactory().createSpinnerAdapter(getActivity(), selectionsProvider.getOptionList(SelectionType.CreditCardMonths),
				StringResources.getString(R.string.spinner_default_select_month), null));
				
		expirationYearSpinner.setAdapter(new AdapterFactory().createSpinnerAdapter(getActivity(), selectionsProvider.getOptionList(SelectionType.CreditCardYear),
				StringResources.getString(R.string.spinner_default_select_year), null));

		cardNumberField = (EditText) view.findViewById(R.id.upgradepaymentinformation_edittext_cardnumber);
		cardHolderNameField= (EditText) view.findViewById(R.id.upgradepaymentinformation_edittext_cardholdername);
		billingZipcodeField = (EditText) view.findViewById(R.id.upgradepaymentinformation_edittext_billingzipcode);
		cvnField = (EditText) view.findViewById(R.id.upgradepaymentinformation_edittext_cvn);

		view.findViewById(R.id.upgradepaymentinformation_button_continue).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// On the continue path the package is given to the manager before the card data.
				// savePaymentInformation then validates a second time, which passes because the
				// fields have not changed.
				if(!validateForm())
					return;
				
				upgradeManager.setPackageOnly(getSelectedPackage(), useOneClick, forceUpgrade, lastPayment);
				savePaymentInformation();
			}
		});

		view.findViewById(R.id.upgradepaymentinformation_button_whatsthiscvn).setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) { showCvnDialog();
			}});

		// Done, Go and Next hide the keyboard and save the card data, and returning true consumes
		// the action; any other action returns false for default handling. Unlike the continue
		// button, this path does not call setPackageOnly.
		cvnField.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_GO
						&& actionId != EditorInfo.IME_ACTION_NEXT)
					return false;

				KeyboardUtils.hideKeyboard(getContext(), v);
				savePaymentInformation();
				return true;
			}
		});
	}

	/**
	 * Every text field must be non-empty and neither spinner may show its prompt; otherwise a
	 * single "fill in all" message is shown. After that, the CVN must be a positive number of 3 or
	 * 4 characters and the card number a positive number of 14 to 16 characters. Only the first
	 * failing check shows its message.
	 */
	private boolean validateForm()
	{
		boolean isValid=false;
		
		if(!org.apache.commons.lang3.StringUtils.isEmpty(cardNumberField.getText().toString()) &&
			!org.apache.commons.lang3.StringUtils.isEmpty(cardHolderNameField.getText().toString()) &&
			!org.apache.commons.lang3.StringUtils.isEmpty(billingZipcodeField.getText().toString()) &&
			!org.apache.commons.lang3.StringUtils.isEmpty(cvnField.getText().toString()) &&
			!expirationMonthSpinner.getSelectedItem().toString().equals(StringResources.getString(R.string.spinner_default_select_month)) &&
			!expirationYearSpinner.getSelectedItem().toString().equals(StringResources.getString(R.string.spinner_default_select_year))
		){
			isValid=true;
		}
		
		if(!isValid)
		{
			getPeopleMediaActivity().getDialogHelper().showMessage("Please fill in all form information to process your upgrade", 3000);
		}else
		{ //Do some more data checks
			
			// "0123" passes because it parses to 123 and has four characters, while "000" fails
			// because it parses to 0.
			if(!isPositiveNumber(cvnField.getText().toString()) || (cvnField.length()<3 || cvnField.length()>4)) {
				getPeopleMediaActivity().getDialogHelper().showMessage("Invalid CVN format, please try again", 3000);
				isValid=false;
			}else if(!isPositiveNumber(cardNumberField.getText().toString()) || (cardNumberField.length()<14 || cardNumberField.length()>16))
			{
				getPeopleMediaActivity().getDialogHelper().showMessage("Invalid credit card number, please try again", 3000);
				isValid=false;
			}
		}
		
		return isValid;
	}
	
	/**
	 * Accepts only text that Long.parseLong reads as a value above 0. For example, "12a" and "-12"
	 * give false. The 16-character cap on card numbers keeps valid input within long range.
	 */
	private boolean isPositiveNumber(final String num) {
		boolean isValidNumber;
	    try {
	        long d = Long.parseLong(num);
	        isValidNumber =(d > 0);
	    } catch (ParseException e) {
			ServiceLocator
					.getInstance()
					.get(ErrorLogger.class)
					.logException(e, null);
	        isValidNumber = false;
	    } catch (NumberFormatException e) {
	        // Not logged: the message would contain the entered card data
	        isValidNumber = false;
	    }
	    return isValidNumber;
	}

	/**
	 * The screen name is the class's simple name, "UpgradePremiumFeatureFragment".
	 */
	@Override
	public String getScreenName() { return UpgradePremiumFeatureFragment.class.getSimpleName(); }

}
