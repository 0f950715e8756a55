/*
 * Shows a one-click payment confirmation that reuses the member's last payment, with all data and
 * actions supplied by the host activity acting as the upgrade manager. onCreateView caches that
 * manager and its upgrade context and wires the upgrade, edit and terms buttons to it. onResume
 * fills the card fields, then fetches the self profile on an IO thread. When the response reaches
 * the main thread, the member's state code picks a display name and optional state terms, which
 * feed a terms button and the auto-renewal text ending in a "Learn More" link. Later callbacks
 * read the cached fields, so onCreateView must have run first.
 */
package com.pm.android.upgrade;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.core.app.AppComponent;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.ui.StringResources;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;
import com.pm.model.upgrade.UpgradeContext;
import com.pm.model.upgrade.UpgradeManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class UpgradeOneClickPaymentFragment extends PeopleMediaFragment {

    private UpgradeManager upgradeManager;
    private UpgradeContext upgradeContext;

    /**
     * Takes no arguments because every value shown comes from the host activity at view creation
     * and resume time.
     */
    public static UpgradeOneClickPaymentFragment newInstance() {
        return new UpgradeOneClickPaymentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the root layout
        View root = inflater.inflate(R.layout.fragment_upgradeoneclickpayment, container, false);
        // Whatever getActivity() returns must implement UpgradeManager, or this cast throws
        // ClassCastException.
        upgradeManager = (UpgradeManager) getActivity();
        // The context is fetched once here and later read only for its sales tax details in
        // setupAutoRenewalText.
        upgradeContext = upgradeManager.getUpgradeContext();

        // Set listener for "Upgrade" button
        root.findViewById(R.id.upgradepaymentconfirmation_button_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { upgradeManager.submitOneClick(); } });

        // Set listener for "Edit" button
        root.findViewById(R.id.upgradepaymentconfirmation_button_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {upgradeManager.showRegularPaymentInformation();} });

        // setup terms and conditions button
        root.findViewById(R.id.upgradepaymentinformation_btn_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the terms in a browser window
                String url = String.format("http://www.%1$s/%2$s",
                        AppComponent.getInstance().getConfig().getSite().getDomain(),
                        StringResources.getString(R.string.upgrade_terms_and_conditions_url));
                // The promotion, when present, is added as a query parameter so the terms page can
                // reflect that promo code.
                if (upgradeManager.getPromotion() != null)
                    url += "?promocode=" + upgradeManager.getPromotion().getCode();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // ACTION_VIEW hands the URL to whatever app handles it; if none does,
                // startActivity throws ActivityNotFoundException.
                startActivity(intent);
            }
        });

        return root;
    }

    /**
     * Opened only from the "Learn More" span in the auto-renewal text; shows the learn-more
     * resource string as HTML in a GenericDialog whose OK button dismisses it.
     */
    private void showAdditionalInformation() {
        final View regView = getActivity().getLayoutInflater().inflate(R.layout.dialog_genericmessage, null);
        final FragmentTransaction fm = getFragmentManager().beginTransaction();
        final GenericDialog dialog = GenericDialog.newInstance("Additional Information");
        dialog.setContentView(regView);
        dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
        // The dialog keeps the regView reference, so its child views can still be filled in after
        // show is called.
        dialog.show(fm, "Additional Information");

        // message info
        regView.findViewById(R.id.dialog_genericmessage_txt_header).setVisibility(View.GONE);
        final TextView contentTxt = (TextView) regView.findViewById(R.id.dialog_genericmessage_txt_content);
        contentTxt.setText(Html.fromHtml(StringResources.getString(R.string.dialog_upgrade_learn_more)));

        regView.findViewById(R.id.dialog_genericmessage_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same dialog pattern as showAdditionalInformation, but the HTML body is supplied by the
     * caller, here the state terms text chosen in getStateInfo.
     */
    private void showCancelTerms(String termsText) {
        final View regView = getActivity().getLayoutInflater().inflate(R.layout.dialog_genericmessage, null);
        final FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
        final GenericDialog dialog = GenericDialog.newInstance("Cancel terms");
        dialog.setContentView(regView);
        dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
        dialog.show(fm, "Cancel terms");

        // message info
        regView.findViewById(R.id.dialog_genericmessage_txt_header).setVisibility(View.GONE);
        final TextView contentTxt = (TextView) regView.findViewById(R.id.dialog_genericmessage_txt_content);
        contentTxt.setText(Html.fromHtml(termsText));

        regView.findViewById(R.id.dialog_genericmessage_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();

        // INVISIBLE rather than GONE keeps the fee line's space in the layout, so the screen does
        // not shift when no fee is charged.
        if (upgradeManager.getChargeServiceFee()) {
            getActivity().findViewById(R.id.oneclick_servicefee).setVisibility(View.VISIBLE);
        } else {
            getActivity().findViewById(R.id.oneclick_servicefee).setVisibility(View.INVISIBLE);
        }

        ((TextView) getActivity().findViewById(R.id.upgradepaymentconfirmation_textview_cardholdername)).setText(this.upgradeManager.getLastPayment().getBillingName());

        // Expiration and card type are set only when non-null, otherwise the views keep their
        // existing text; billing name and account number are read unchecked, so getLastPayment
        // must return a payment here.
        if (this.upgradeManager.getLastPayment().getExpirationDate() != null) {
            ((TextView) getActivity().findViewById(R.id.upgradepaymentconfirmation_textview_cardholderexpiration)).setText(this.upgradeManager.getLastPayment().getExpirationDate().toString());
        }

        if (this.upgradeManager.getLastPayment().getCreditCardType() != null ) {
            ((TextView) getActivity().findViewById(R.id.upgradepaymentconfirmation_textview_cardtype)).setText(this.upgradeManager.getLastPayment().getCreditCardType().toString());
        }

        ((TextView) getActivity().findViewById(R.id.upgradepaymentconfirmation_textview_maskedcardnumber)).setText(this.upgradeManager.getLastPayment().getAccountNumber());

        // Runs on every resume, so the state button and renewal text are rebuilt each time the
        // screen returns to the foreground.
        loadSelfProfile();
    }

    /**
     * Work runs on the IO scheduler and the result is observed on the main thread because the
     * handlers touch views; the subscription is registered through the base class's
     * addSubscription.
     */
    private void loadSelfProfile() {
        // fetch the self profile detail
        addSubscription(DataRepository.getInstance()
                .fetch(new SelfProfileDetailRequest(ProfileDetailLevel.Everything))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> forwardProfileResponse(response)));
    }

    /**
     * Accepts the raw ApiResponse from the lambda and passes it on as ApiResponse of
     * SelfProfileDetailResponse, an unchecked conversion.
     */
    void forwardProfileResponse(ApiResponse response) {
        applyProfileResponse(response);
    }

    private void applyProfileResponse(ApiResponse<SelfProfileDetailResponse> response) {

        // A null or unsuccessful response leaves both the state terms button and the renewal text
        // untouched.
        if (response != null && response.isSuccessful()) {
            SelfProfileDetailResponse bs = response.getData();
            android.support.v4.util.Pair<String, String> stateInfo = getStateInfo(bs.getProfile());
            setupStateTermsButton(stateInfo.first, stateInfo.second);
            setupAutoRenewalText(stateInfo.first);
        }
    }

    /**
     * Returns (display name, terms HTML). With no profile, location or state both are empty; an
     * unlisted code such as "TX" gives ("TX", ""). Matching is case-insensitive, so "ny" gives
     * ("New York", the New York terms). Only NC and NY produce terms text.
     */
    private android.support.v4.util.Pair<String, String> getStateInfo(MemberProfile profile) {

        String stateName = "";
        String stateString = "";

        if (profile != null && profile.getLocation() != null && !TextUtils.isEmpty(profile.getLocation().getStateProvince()) ) {
            stateName = profile.getLocation().getStateProvince();
            switch(stateName.toUpperCase()) {
                case "AZ":
                    stateName = "Arizona";
                    break;
                case "CA":
                    stateName = "California";
                    break;
                case "CT":
                    stateName = "Connecticut";
                    break;
                case "IA":
                    stateName = "Iowa";
                    break;
                case "IL":
                    stateName = "Illinois";
                    break;
                case "MN":
                    stateName = "Minnesota";
                    break;
                case "NC":
                    stateName = "North Carolina";
                    stateString = StringResources.getString(R.string.dialog_upgrade_state_terms_northcarolina);
                    break;
                case "NY":
                    stateName = "New York";
                    stateString = StringResources.getString(R.string.dialog_upgrade_state_terms_newyork);
                    break;
                case "OH":
                    stateName = "Ohio";
                    break;
                case "WI":
                    stateName = "Wisconsin";

                    break;
            }
            // Puts the site domain in place of the placeholder; on the empty string for other
            // states this changes nothing.
            stateString = stateString.replace("@Model.SiteName", AppComponent.getInstance().getConfig().getSite().getDomain());

        }
        return new android.support.v4.util.Pair<>(stateName, stateString);

    }

    /**
     * Acts only when terms text exists (NC or NY); otherwise the button's visibility is left as it
     * was. For New York the label reads "Additional New York Terms".
     */
    private void setupStateTermsButton(String stateName, final String stateString) {

        if (!TextUtils.isEmpty(stateString)) {
            ((Button) getView().findViewById(R.id.upgradepaymentinformation_btn_additionalstateTerms)).setText(String.format("Additional %1$s Terms", stateName));
            getView().findViewById(R.id.upgradepaymentinformation_btn_additionalstateTerms).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelTerms(stateString);
                }
            });
            getView().findViewById(R.id.upgradepaymentinformation_btn_additionalstateTerms).setVisibility(View.VISIBLE);
        }
    }

    private void setupAutoRenewalText(String stateName) {

        // compose the auto renewal text
        String s = getString(R.string.upgrade_auto_renewal_text_oneclick);
        // Tax applies only when details exist and the rate is above zero; a null or zero rate
        // skips the tax wording below.
        boolean hasSalesTax = upgradeContext.getUpgradeDetails() != null
                && upgradeContext.getUpgradeDetails().getSalesTaxRate() != null
                && upgradeContext.getUpgradeDetails().getSalesTaxRate() > 0.0f;
        // With a promotion and a known full price, the base text is replaced by a promo template
        // showing the price to two places, so 29.9 becomes "29.90".
        if (upgradeManager.getPromotion() != null) {
            BigDecimal renewPrice = upgradeManager.getNonDiscountedTotal();
            if (renewPrice != null) {
                s = getString(hasSalesTax ? R.string.upgrade_auto_renewal_promo_with_tax : R.string.upgrade_auto_renewal_promo,
                        new DecimalFormat("0.00").format(renewPrice));
            }
        }

        // Appends state terms with the state name, which may be a raw code or empty, and the rate
        // to one place plus "%", so 6 becomes "6.0%".
        if (hasSalesTax) {
            s += String.format(StringResources.getString(R.string.upgrade_state_terms_text),
                    stateName,
                    new DecimalFormat("0.0").format(upgradeContext.getUpgradeDetails().getSalesTaxRate()) + "%"
            );
        }

        // learn more link
        s += " Learn More";

        // link that opens the additional information dialog
        int separationIndex = s.length() - "Learn More".length();
        // The span runs from separationIndex to the end, covering exactly the appended "Learn
        // More" whatever text precedes it.
        SpannableString ss = new SpannableString(s);
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                showAdditionalInformation();
            }
        };
        ss.setSpan(clickableSpan, separationIndex, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView renewalTerms = (TextView) getView().findViewById(R.id.AutoRenewalTermsText);
        renewalTerms.setText(ss);
        // Without a LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so
        // the link would not open the dialog.
        renewalTerms.setMovementMethod(new LinkMovementMethod());
    }

    @Override
    public String getScreenName() {
        // Returns "UpgradeOneClickPaymentFragment", the simple class name, as this screen's name.
        return UpgradeOneClickPaymentFragment.class.getSimpleName();
    }
}
