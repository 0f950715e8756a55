/*
 * Collects credit card payment details for the upgrade flow, checks them, and passes them to the
 * hosting activity. The activity must implement UpgradeManager and keeps the entered values
 * between visits. onCreateView takes the manager and its UpgradeContext from the activity and
 * wires the form in bindViews. onResume copies any held values back into the inputs, then fetches
 * the self profile in the background, and the current promotions too when a promotion is set. The
 * profile reply gives a state name and any state cancel terms, which drive an extra terms button
 * and the auto-renewal text; a promotion reply that no longer matches restarts the flow.
 */
package com.pm.android.upgrade;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.core.app.AppComponent;
import com.pm.android.core.providers.SelectionsProvider;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.ui.StringResources;
import com.pm.android.ui.helpers.AdapterFactory;
import com.pm.android.ui.helpers.KeyboardUtils;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.GetPromotionsRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;
import com.pm.model.upgrade.GetPromotionsResponse;
import com.pm.model.upgrade.UpgradeContext;
import com.pm.model.upgrade.UpgradeManager;

import org.apache.commons.lang3.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import rx.android.schedulers.AndroidSchedulers;

public class UpgradePaymentInformationFragment extends PeopleMediaFragment  {

    private static final String TAG = UpgradePaymentInformationFragment.class.getSimpleName();
    private Spinner expirationMonthSpinner;
    private EditText cardHolderNameInput;
    private EditText cardNumberInput;
    private Spinner expirationYearSpinner;
    private EditText billingZipcodeInput;
    private EditText cvnInput;
    /**
     * Created in onCreateView before bindViews. It supplies the month and year option lists for
     * the spinners and the year list that onResume searches when restoring, so both must read the
     * same CreditCardYear list.
     */
    private SelectionsProvider selectionsProvider;

    /**
     * The hosting activity cast to UpgradeManager. It holds the entered payment fields, the
     * promotion, the service fee flag and the non-discounted total that the methods below read.
     */
    private UpgradeManager upgradeManager;
    private UpgradeContext upgradeContext;

    /**
     * Takes no arguments; all state comes from the host activity, not from fragment arguments.
     */
    public static UpgradePaymentInformationFragment newInstance() {
        UpgradePaymentInformationFragment fragment = new UpgradePaymentInformationFragment();
        return fragment;
    }

    public UpgradePaymentInformationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_upgradepaymentinformation, container, false);
        // The cast throws ClassCastException if the host activity does not implement
        // UpgradeManager. The later methods use upgradeManager and upgradeContext without a null
        // check, so they rely on this assignment.
        upgradeManager = (UpgradeManager) getActivity();
        upgradeContext = upgradeManager.getUpgradeContext();
        // Must come before bindViews, which reads the spinner option lists from this provider.
        selectionsProvider = new SelectionsProvider();
        bindViews(rootView);

        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();

        // The service fee view is looked up in the activity's layout, not in this fragment's root
        // view. INVISIBLE, unlike GONE, keeps its space in the layout.
        if (upgradeManager.getChargeServiceFee()) {
            getActivity().findViewById(R.id.upgrade_servicefee).setVisibility(View.VISIBLE);
        } else {
            getActivity().findViewById(R.id.upgrade_servicefee).setVisibility(View.INVISIBLE);
        }

        // restore state from upgrademanager (in memory, not on disk like we do with regular forms)
        if (!StringUtils.isEmpty(upgradeManager.getCardNumber())) {
            cardNumberInput.setText(upgradeManager.getCardNumber());
        }
        if (!StringUtils.isEmpty(upgradeManager.getCardHolderName())) {
            cardHolderNameInput.setText(upgradeManager.getCardHolderName());
        }
        // The spinner's prompt takes position 0, so month 4 sits at position 4.
        if (upgradeManager.getExpirationMonth() > 0) {
            int monthIndex = upgradeManager.getExpirationMonth();
            if (monthIndex > 0) {
                expirationMonthSpinner.setSelection(monthIndex);
            }
        }
        if (upgradeManager.getExpirationYear() > 0) {
            // The index comes from the same CreditCardYear list that fills the spinner in
            // bindViews, after its prompt (+ 1). A year not in the list gives 0, which the guard skips.
            int yearIndex =
                    selectionsProvider.getOptionList(SelectionsProvider.SelectionType.CreditCardYear).indexOf(Short.toString(upgradeManager.getExpirationYear())) + 1;
            if (yearIndex > 0) {
                expirationYearSpinner.setSelection(yearIndex);
            }
        }
        // A stored CVN of 0 counts as "not entered", so the input is left empty.
        if (upgradeManager.getCvn() > 0) {
            cvnInput.setText(Integer.toString(upgradeManager.getCvn()));
        }
        if (!StringUtils.isEmpty(upgradeManager.getBillingZipcode())) {
            billingZipcodeInput.setText(upgradeManager.getBillingZipcode());
        }
        // The held promotion is checked again on each resume. The request is only made when a
        // promotion exists, because validatePromotion reads its id.
        if (upgradeManager.getPromotion() != null) {
            loadPromotions();
        }

        // Runs on every resume, so the state terms button and the auto-renewal text are rebuilt
        // from fresh profile data each time.
        loadSelfProfile();
    }

    private void loadSelfProfile() {
        // The request runs on the io scheduler and is delivered on the main thread, because
        // onSelfProfileResponse ends up changing views.
        addSubscription(
                DataRepository.getInstance().fetch(new SelfProfileDetailRequest(ProfileDetailLevel.Everything))
                        .subscribeOn(rx.schedulers.Schedulers.io()) // background thread
                        .observeOn(AndroidSchedulers.mainThread()) // ui thread
                        .subscribe(this::onSelfProfileResponse));
    }
    /**
     * Target of the method reference in loadSelfProfile; it forwards the reply unchanged.
     */
    void onSelfProfileResponse(ApiResponse<SelfProfileDetailResponse> selfMemberProfile) { applySelfProfile(selfMemberProfile); }

    private void loadPromotions() {
        addSubscription(
                DataRepository.getInstance().fetch(new GetPromotionsRequest())
                        .subscribeOn(rx.schedulers.Schedulers.io()) // background thread
                        .observeOn(AndroidSchedulers.mainThread()) // ui thread
                        .subscribe(this::onPromotionsResponse));
    }
    /**
     * Target of the method reference in loadPromotions; it forwards the reply unchanged.
     */
    void onPromotionsResponse(ApiResponse<GetPromotionsResponse> promotionsResponse) { validatePromotion(promotionsResponse); }

    private void validatePromotion(ApiResponse<GetPromotionsResponse> promotionsResponse) {
        // The checks short-circuit left to right, so getData is only read on a successful reply.
        // For example, a held promotion id of 7 against a returned id of 9 restarts the flow, and
        // so does a null or failed reply.
        if (promotionsResponse == null || !promotionsResponse.isSuccessful() ||
                promotionsResponse.getData().getPromotion() == null ||
                promotionsResponse.getData().getPromotion().getId() != upgradeManager.getPromotion().getId()) {
            // reset upgrade manager and send the user back to the coupon code form.
            upgradeManager.restartUpgradeFlow();
        }
    }

    private void applySelfProfile(ApiResponse<SelfProfileDetailResponse> selfProfileResponse) {
        // A null or failed reply leaves the terms button and the auto-renewal text as the layout
        // has them.
        if (selfProfileResponse != null && selfProfileResponse.isSuccessful()) {
            // first is the state name and second is the cancel terms HTML, which is empty for most
            // states.
            Pair<String, String> stateStuff =  getStateInfo(selfProfileResponse.getData().getProfile());

            showStateTermsButton(stateStuff.first, stateStuff.second);
            showAutoRenewalText(stateStuff.first);
        }
    }

    /**
     * The content view is inflated without a parent and given to GenericDialog. Its image, three
     * texts and close button are filled through the dialogContent reference after show is called.
     */
    private void showCvnHelpDialog() {
        final View dialogContent =
                getActivity().getLayoutInflater().inflate(R.layout.dialog_genericmessage_with_image, null);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        final GenericDialog dialog = GenericDialog.newInstance("What is CVN?");
        dialog.setContentView(dialogContent);
        dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
        // The title string doubles as the fragment tag for the transaction.
        dialog.show(fragmentTransaction, "What is CVN?");

        ImageView dialogImage = (ImageView)dialogContent.findViewById(R.id.dialog_genericmessage_image);
        dialogImage.setImageResource(R.drawable.upgrade_cvn);

        View dialogHeader = dialogContent.findViewById(R.id.dialog_genericmessage_txt_header);
        dialogHeader.setVisibility(View.GONE);

        TextView txtDescription = (TextView)dialogContent.findViewById(R.id.dialog_genericmessage_txt_content_top);
        txtDescription.setText(Html.fromHtml(StringResources.getString(R.string.dialog_upgrade_what_is_cvn_text_top)));

        TextView middleDescription = (TextView)dialogContent.findViewById(R.id.dialog_genericmessage_txt_content_center);
        middleDescription.setText(Html.fromHtml(StringResources.getString(R.string.dialog_upgrade_what_is_cvn_text_center)));

        TextView bottomDescription = (TextView)dialogContent.findViewById(R.id.dialog_genericmessage_txt_content_bottom);
        bottomDescription.setText(Html.fromHtml(StringResources.getString(R.string.dialog_upgrade_what_is_cvn_text_bottom)));

        View btnClose = dialogContent.findViewById(R.id.dialog_genericmessage_btn_ok);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses the same pattern as showCvnHelpDialog, but with the single-text layout and the
     * learn-more string resource.
     */
    private void showAdditionalInfoDialog() {
        final View dialogContent =
                getActivity().getLayoutInflater().inflate(R.layout.dialog_genericmessage, null);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        final GenericDialog dialog = GenericDialog.newInstance("Additional Information");
        dialog.setContentView(dialogContent);
        dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
        dialog.show(fragmentTransaction, "Additional Information");

        View dialogHeader = dialogContent.findViewById(R.id.dialog_genericmessage_txt_header);
        dialogHeader.setVisibility(View.GONE);

        TextView txtDescription = (TextView)dialogContent.findViewById(R.id.dialog_genericmessage_txt_content);
        txtDescription.setText(Html.fromHtml(StringResources.getString(R.string.dialog_upgrade_learn_more)));

        View btnClose = dialogContent.findViewById(R.id.dialog_genericmessage_btn_ok);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * cancelTerms comes from getStateInfo as HTML, with the site placeholder already replaced by
     * the domain.
     */
    private void showCancelTermsDialog(String cancelTerms) {
        final View dialogContent =
                getActivity().getLayoutInflater().inflate(R.layout.dialog_genericmessage, null);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        final GenericDialog dialog = GenericDialog.newInstance("Cancel terms");
        dialog.setContentView(dialogContent);
        dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
        dialog.show(fragmentTransaction, "Cancel terms");

        View dialogHeader = dialogContent.findViewById(R.id.dialog_genericmessage_txt_header);
        dialogHeader.setVisibility(View.GONE);

        TextView txtDescription = (TextView)dialogContent.findViewById(R.id.dialog_genericmessage_txt_content);
        txtDescription.setText(Html.fromHtml(cancelTerms));

        View btnClose = dialogContent.findViewById(R.id.dialog_genericmessage_btn_ok);
        btnClose.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {
            dialog.dismiss();
        }
        });
    }

    /**
     * Nothing is stored unless validateForm passes; on failure it has already shown the message. A
     * pass means both spinners are off their prompts and the CVN is 3 to 4 digits and positive, so
     * the parseShort calls get digit strings. For example, "123" becomes 123.
     */
    private void submitPayment() {
        if (validateForm()) {
            // The card number stays a String because 14 to 16 digits exceed the range of short and
            // int.
            upgradeManager.setPaymentInformation(cardNumberInput.getText().toString(),
                    cardHolderNameInput.getText().toString(),
                    Short.parseShort(expirationMonthSpinner.getSelectedItem().toString()),
                    Short.parseShort(expirationYearSpinner.getSelectedItem().toString()),
                    Short.parseShort(cvnInput.getText().toString()),
                    billingZipcodeInput.getText().toString());
        }
    }

    private void bindViews(View rootView) {

        expirationMonthSpinner = (Spinner) rootView.findViewById(R.id.upgradepaymentinformation_spinner_expirationmonth);
        expirationYearSpinner = (Spinner) rootView.findViewById(R.id.upgradepaymentinformation_spinner_expirationyear);

        // The adapter is given the prompt text as the default entry, which puts it at position 0.
        // validateForm detects an unchosen month or year by comparing the selected item with these
        // same string resources, so both must use the same resource.
        expirationMonthSpinner.setAdapter(new AdapterFactory().createSpinnerAdapter(getActivity(), selectionsProvider.getOptionList(SelectionsProvider.SelectionType
                        .CreditCardMonths), R.layout.spinner_expiration_upgrade, R.layout.spinner_dropdown_upgrade,
                StringResources.getString(R.string.spinner_default_select_month), null)
        );

        expirationYearSpinner.setAdapter(new AdapterFactory().createSpinnerAdapter(getActivity(), selectionsProvider.getOptionList(SelectionsProvider.SelectionType
                        .CreditCardYear), R.layout.spinner_expiration_upgrade, R.layout.spinner_dropdown_upgrade,
                StringResources.getString(R.string.spinner_default_select_year), null)
        );

        cardNumberInput = (EditText) rootView.findViewById(R.id.upgradepaymentinformation_edittext_cardnumber);
        cardHolderNameInput = (EditText) rootView.findViewById(R.id.upgradepaymentinformation_edittext_cardholdername);
        billingZipcodeInput = (EditText) rootView.findViewById(R.id.upgradepaymentinformation_edittext_billingzipcode);
        cvnInput = (EditText) rootView.findViewById(R.id.upgradepaymentinformation_edittext_cvn);

        View continuePaymentButton = rootView.findViewById(R.id.upgradepaymentinformation_button_continue);
        continuePaymentButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPayment();
            }
        });

        View whatsThisCvnButton = rootView.findViewById(R.id.upgradepaymentinformation_button_whatsthiscvn);
        whatsThisCvnButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCvnHelpDialog();
            }
        });

        // The terms URL is built only when tapped, so it picks up a promotion set after the view
        // was bound.
        View btnTerms = rootView.findViewById(R.id.upgradepaymentinformation_btn_terms);
        btnTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTermsUrl();            }
        });

        // DONE, GO and NEXT all hide the keyboard and submit, and return true to consume the
        // action. Any other action returns false and keeps its default handling.
        cvnInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    KeyboardUtils.hideKeyboard(getContext(), getActivity().getCurrentFocus());
                    submitPayment();
                    handled = true;
                }

                return handled;
            }
        });
    }

    public final void openTermsUrl(){
        String url = String.format("http://www.%1$s/%2$s", AppComponent.getInstance()
                .getConfig().getSite().getDomain() , StringResources.getString(R.string.upgrade_terms_and_conditions_url));

        if (upgradeManager.getPromotion() != null) {
            url += "?promocode=" + upgradeManager.getPromotion().getCode();
        }

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }


    /**
     * The checks run in a fixed order and stop at the first failure, showing one message with a
     * 3000 argument. The card number must be 14 to 16 characters that parse as a positive long: a
     * 15-digit number passes, while 13 or 17 digits fail. The CVN must be 3 to 4 characters that
     * parse as a positive long.
     */
    private boolean validateForm() {
        boolean is_valid = false;
        if (StringUtils.isEmpty(cardNumberInput.getText())) {
            getPeopleMediaActivity().getDialogHelper()
                    .showMessage("Please fill in your credit card number", 3000);
        } else if (!isPositiveNumber(cardNumberInput.getText().toString()) ||
                cardNumberInput.length()<14 || cardNumberInput.length() > 16) {
            getPeopleMediaActivity().getDialogHelper()
                    .showMessage("Invalid credit card number, please try again", 3000);
        } else if (StringUtils.isEmpty(cardHolderNameInput.getText())) {
            getPeopleMediaActivity().getDialogHelper()
                    .showMessage("Please fill in the name on your credit card", 3000);
        } else if (expirationMonthSpinner.getSelectedItem().toString()
                .equals(StringResources.getString(R.string.spinner_default_select_month)) ||
                expirationYearSpinner.getSelectedItem().toString()
                        .equals(StringResources.getString(R.string.spinner_default_select_year))) {
            getPeopleMediaActivity().getDialogHelper()
                    .showMessage("Please choose your credit card expiration", 3000);
        } else if (StringUtils.isEmpty(billingZipcodeInput.getText())) {
            getPeopleMediaActivity().getDialogHelper()
                    .showMessage("Please fill in your zip code", 3000);
        } else if (StringUtils.isEmpty(cvnInput.getText())) {
            getPeopleMediaActivity().getDialogHelper()
                    .showMessage("Please fill in your CVN", 3000);
        } else if (!isPositiveNumber(cvnInput.getText().toString()) ||
                cvnInput.length() < 3 ||
                cvnInput.length() > 4) {
            getPeopleMediaActivity().getDialogHelper()
                    .showMessage("Invalid CVN format, please try again", 3000);
        } else {
            is_valid = true;
        }
        return is_valid;
    }

    /**
     * Long.parseLong throws NumberFormatException, a RuntimeException, for letters, spaces or
     * empty text, and these give false. Zero and negatives also give false, so "000" or "-12"
     * fails even with a valid length.
     */
    private boolean isPositiveNumber(String number) {
        boolean is_valid = false;

        try {
            long parsed = Long.parseLong(number);
            is_valid = parsed > 0;
        } catch (RuntimeException e) {
            // nothing to do, will fail validation.
        }

        return is_valid;
    }

    /**
     * Returns the pair (state name, cancel terms). The ten listed codes are matched
     * case-insensitively and turned into full names, and only NY and NC also get cancel terms. An
     * unlisted code stays as the raw value with empty terms. A null profile or location, or an
     * empty state, gives two empty strings.
     */
    private Pair<String, String> getStateInfo(MemberProfile profile){
        String stateName = "";
        String cancelTerms = "";

        if (profile != null && profile.getLocation() != null && !StringUtils.isEmpty(profile.getLocation().getStateProvince())) {
            stateName = profile.getLocation().getStateProvince();
            switch (stateName.toUpperCase()) {
                case "CA":
                    stateName = "California";
                    break;
                case "CT":
                    stateName = "Connecticut";
                    break;
                case "IA":
                    stateName = "Iowa";
                    break;
                case "MN":
                    stateName = "Minnesota";
                    break;
                case "NY":
                    stateName = "New York";
                    cancelTerms = StringResources.getString(R.string.dialog_upgrade_state_terms_newyork);
                    break;
                case "NC":
                    stateName = "North Carolina";
                    cancelTerms = StringResources.getString(R.string.dialog_upgrade_state_terms_northcarolina);
                    break;
                case "WI":
                    stateName = "Wisconsin";
                    break;
                case "IL":
                    stateName = "Illinois";
                    break;
                case "AZ":
                    stateName = "Arizona";
                    break;
                case "OH":
                    stateName = "Ohio";
                    break;
                default:
                    break;
            }

            // Puts the site domain in place of the @Model.SiteName placeholder in the terms text.
            // Empty terms stay empty.
            cancelTerms = cancelTerms.replace("@Model.SiteName", AppComponent.getInstance().getConfig().getSite().getDomain());

        }

        return new Pair<String, String>(stateName, cancelTerms);
    }

    /**
     * The button is only filled and shown when there are cancel terms, otherwise it stays as the
     * layout sets it. It reads getView, so it must run while the view exists, as the main-thread
     * callback does after onResume.
     */
    private void showStateTermsButton(String stateName, final String cancelTerms){
        if (!TextUtils.isEmpty(cancelTerms)){
            Button btnAdditionalStateTerms = (Button) getView().findViewById(R.id.upgradepaymentinformation_btn_additionalstateTerms);

            btnAdditionalStateTerms.setText(String.format("Additional %1$s Terms", stateName));
            btnAdditionalStateTerms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelTermsDialog(cancelTerms);
                }
            });
            btnAdditionalStateTerms.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts from the regular renewal text. When a promotion is set and the manager has a
     * non-discounted total, it uses a promo text with the total in 0.00 form, so 29.9 becomes
     * "29.90", and picks the with-tax version when hasSalesTax is true. With tax, a state sentence
     * is appended with the rate in 0.0 form plus "%", so 8.5 gives "8.5%" and 6 gives "6.0%".
     */
    private void showAutoRenewalText(String stateName) {

        String upgradeTerms = getString(R.string.upgrade_auto_renewal_text_regularpayment);
        boolean is_tax = hasSalesTax();
        if (upgradeManager.getPromotion() != null) {
            BigDecimal total = upgradeManager.getNonDiscountedTotal();
            if (total != null) {
                if (is_tax){
                    upgradeTerms = getString(R.string.upgrade_auto_renewal_promo_with_tax, new DecimalFormat("0.00").format(total));
                } else {
                    upgradeTerms = getString(R.string.upgrade_auto_renewal_promo, new DecimalFormat("0.00").format(total));
                }
            }
        }

        if (is_tax) {
            upgradeTerms = upgradeTerms + String.format(
                    StringResources.getString(R.string.upgrade_state_terms_text), stateName, new DecimalFormat("0.0")
                            .format(upgradeContext.getUpgradeDetails().getSalesTaxRate()) + "%");
        }

        // The space keeps the link word apart from the sentence before it.
        upgradeTerms  += " Learn More";
        SpannableString spannableString = new SpannableString(upgradeTerms);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAdditionalInfoDialog();
            }
        };

        // The span is measured from the end, so it covers only the final "Learn More" whatever
        // text comes before. For example, a 100-character string gets a span from 90 to 100.
        spannableString.setSpan(clickableSpan, upgradeTerms.length() - "Learn More".length(),
                upgradeTerms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tv = (TextView) getView().findViewById(R.id.AutoRenewalTermsText);
        tv.setText(spannableString);

        // Without a LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and
        // the dialog would never open.
        tv.setMovementMethod(new LinkMovementMethod());

    }

    /**
     * True only when the upgrade details and their sales tax rate exist and the rate is above 0.
     * Missing details or rate give false, so no tax sentence is added.
     */
    private boolean hasSalesTax(){
        boolean is_tax = false;

        if (upgradeContext.getUpgradeDetails() != null &&
                upgradeContext.getUpgradeDetails().getSalesTaxRate() != null &&
                upgradeContext.getUpgradeDetails().getSalesTaxRate() > 0){
            is_tax = true;
        }

        return is_tax;
    }

    /**
     * Reports the simple class name, which is the same value as TAG.
     */
    @Override
    public String getScreenName() {
        return UpgradePaymentInformationFragment.class.getSimpleName();
    }
}
