/*
 * Runs the membership upgrade flow inside one activity, using its fields as the shared store for
 * the chosen package, card details and receipt. onCreate reads the launch extras, and every resume
 * refetches the member's own profile: a paid member is sent onward unless an add-on is wanted or a
 * purchase just finished, and otherwise the first upgrade fragment is shown. Later steps arrive
 * through the UpgradeManager methods, which fill the fields and then send billing-validation or
 * upgrade requests through DataRepository on an IO thread, handling the replies on the main
 * thread. A successful purchase clears the back stack, shows the receipt and records analytics.
 * Only upgradeContext and upgradeComplete survive recreation, stored as Gson JSON in the
 * saved-state Bundle. setPaymentInformation must run before upgrade or validateBillingAndUpgrade.
 */
package com.pm.android.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.connect.ConnectActivity;
import com.pm.android.connect.SelectionState;
import com.pm.android.core.app.AppComponent;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.services.ServiceLocator;
import com.pm.android.home.HomeActivity;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.profile.ProfileActivity;
import com.pm.android.todays_matches.TodaysMatchesActivity;
import com.pm.android.ui.helpers.DialogHelper;
import com.pm.android.ui.theme.ThemeResources;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.data.request.SendMessageRequest;
import com.pm.data.request.UpgradeMemberRequest;
import com.pm.data.request.ValidateBillingRequest;
import com.pm.model.Upn;
import com.pm.model.member.MemberStatusExtensions;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;
import com.pm.model.upgrade.CreditCardType;
import com.pm.model.upgrade.OrderDetails;
import com.pm.model.upgrade.PaymentDetails;
import com.pm.model.upgrade.PaymentType;
import com.pm.model.upgrade.Promotion;
import com.pm.model.upgrade.UpgradeContext;
import com.pm.model.upgrade.UpgradeManager;
import com.pm.model.upgrade.UpgradeMemberResponse;
import com.pm.model.upgrade.UpgradePackage;
import com.pm.model.upgrade.UpgradePackageDetail;
import com.pm.model.upgrade.UpgradePackageType;
import com.pm.model.upgrade.ValidateBillingResponse;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Implements UpgradeManager, exposing the package, card and receipt fields held here through that
 * interface's getters and flow methods.
 */
@NavLevel(level = NavLevel.Level.Descendant)
public class UpgradeActivity extends PeopleMediaActivity implements UpgradeManager
{
    public UpgradeActivity()
    {
    }
    
    
    // region Android Activity Events
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restoring first lets a saved upgradeContext and upgradeComplete take priority, because
        // the null check further down only builds a fresh context when nothing was restored.
        restoreState(savedInstanceState);

        setContentView(R.layout.drawer_home);
        
        getNavigationHelper().setTitle("", this.getResources().getDrawable(ThemeResources.getActionBarLogo()));

        // are we coming from a upn?
        this.upn = Upn.Unknown;
        // Upn.valueOf throws IllegalArgumentException unless the extra exactly matches a constant
        // name; an absent or empty extra leaves Unknown.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("UPN")))
        {
            this.upn = Upn.valueOf(getIntent().getStringExtra("UPN"));
        }

        // is this based on an encodeMemberId?
        this.encodedMemberId = getIntent().getStringExtra("EncodedMemberProfileId");

        // Raw JSON string that parsePendingMessageJson parses later; it is null when the extra is
        // absent.
        this.pendingMessage = getIntent().getStringExtra("keyPendingMessage");
        
        // UpgradePackageType.valueOf follows the same exact-name rule; the check below then maps a
        // missing extra or None to PrimaryPackage, so the preferred type is set from here on.
        if(! TextUtils.isEmpty(getIntent().getStringExtra("PreferedPackageType"))){
        	this.setPreferredPackageType(UpgradePackageType.valueOf(getIntent().getStringExtra("PreferedPackageType")));
        }
        
        if (this.getPreferredPackageType() == null || this.getPreferredPackageType() == UpgradePackageType.None) 
        {
        	//Default to primary package
        	this.setPreferredPackageType(UpgradePackageType.PrimaryPackage);
        }
        
        // only create a new context if none was restored
        if(this.upgradeContext == null){
            // The context records the UPN and the original activity's class name, which
            // upgradeFinished later uses to pick where to return.
            this.upgradeContext = new UpgradeContext();
            this.upgradeContext.setUpn(this.upn);
            this.upgradeContext.setOriginalActivity(getIntent().getStringExtra("OriginalActivity"));
        }

        // onCreate always starts outside one-click mode; setPackageOnly is what turns it on.
        this.oneClick = false;
    }

    @Override
    protected void onPostResume(){
        super.onPostResume();
        
        // Because this runs on every resume, coming back to the screen refetches the profile and
        // can close the flow if the member has become paid in the meantime.
        this.loadSelfProfile();//need to see if I am a paid member already
        
    }
    
    @Override
	protected void onInitialize(){
    }
    
    private void loadSelfProfile(){
    	
        // show the loading indicator
        getDialogHelper().showProgress((String) null);
        
        // Fetches only the basic detail level, since the member status is all this flow reads
        // besides caching the profile.
        SelfProfileDetailRequest req = new SelfProfileDetailRequest(ProfileDetailLevel.Basics);
        this.addSubscription(DataRepository.getInstance().fetchWithOptions(req, true)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<ApiResponse<SelfProfileDetailResponse>>() {
                    @Override
                    public void onNext(ApiResponse<SelfProfileDetailResponse> apiResponse) {
                        onResponse(apiResponse);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A network error shows the unavailable message, and no upgrade fragment
                        // is added.
                        getDialogHelper().showMessage(getString(R.string.message_network_unavailable), 3000);
                    }

                    public void onResponse(ApiResponse<SelfProfileDetailResponse> result) {
                        getDialogHelper().hideProgress();

                        // A failed or error response returns silently after hiding the spinner, so
                        // no first fragment appears.
                        if(!result.isSuccessful() || result.getData() == null || result.getData().getIsError()) {
                            return;
                        }

                        //if this is NOT free, move on to the next step

                        ProfileCache.getInstance().saveProfile(result.getData().getProfile());

                        // Paid members leave through upgradeFinished unless the preferred type is
                        // one of the four add-ons or a purchase completed in this activity;
                        // upgradeComplete keeps the receipt on screen when the activity resumes
                        // right after buying.
                        if(MemberStatusExtensions.IsPaidMember(result.getData().getStatus()))
                		{
                        	//the only paid packages not checked for are message packages.
                        	if(isMessageOrHighlightPackage() || upgradeComplete){
                        		//stay in the upgrade flow
        					}else{
        						upgradeFinished();
        						return;
        					}
                		}
                        
                        // Repeated resumes don't stack duplicates: showFragments does nothing once
                        // a package is selected, and showFragment skips a tag that is already
                        // present.
                        showFragments();
                    }
                })
        );
    }
    

    
    @Override
    public void onBackPressed() {
        // let the fragment handle the back press if it wants to, popping the stack will cascade through them anyways
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // With one entry the activity finishes instead of popping to an empty frame; with more it
        // pops the top synchronously. Example: selection then payment (count 2) means back pops
        // payment, and the next back finishes.
        if (count == 0) {
            // nothing showing, so just close the activity
            finish();
        }
        else {
            // notify the top fragment that it is being backed out of
            this.notifyBackPressedFragment(count);

            if (count > 1) {
                getSupportFragmentManager().popBackStackImmediate();
            }
            else {
                finish();
            }
        }
    }

    /**
     * Back-stack entry names equal fragment tags because showFragmentClearingStack passes the tag
     * to addToBackStack, so the top entry's name locates the top fragment. Any exception is logged
     * and swallowed so back navigation still proceeds.
     */
    private void notifyBackPressedFragment(int fragmentCount) {
        try {
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(fragmentCount - 1);
            if (entry != null) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(entry.getName());
                if (fragment != null && fragment instanceof PeopleMediaFragment) {
                    ((PeopleMediaFragment)fragment).trackBackedOut();
                }
            }
        }
        catch(Exception e) {
            Log.v(TAG, "Unable to notify fragment of back press", e);
        }
    }
    

    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the Gson instance from ServiceLocator; if serialization fails the key is left out,
        // and a later restore keeps the context onCreate builds.
        try {
            // persist the upgrade context
            String content = ServiceLocator.getInstance().get(Gson.class).toJson(this.upgradeContext);
            // These key strings must match the ones read in restoreState character for character.
            outState.putString("upgrageContextKey", content);
        }
        catch(Exception e){
            Log.v(TAG, "Could not save UpgradeContext", e);
        }
        
        outState.putBoolean("upgragecompletekey", this.upgradeComplete);
        
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // This runs after onCreate has already restored and built state, so calling again replaces
        // upgradeContext with the saved copy once more.
        restoreState(savedInstanceState);
    }

    @Override
    public final UpgradeContext getUpgradeContext() {
        return this.upgradeContext;
    }

    @Override
	public final String getEncodedMemberId() {
        return this.encodedMemberId;
    }
    
    // endregion

    // region Implementation of UpgradeManager
	@Override
    public final void showFragments() {
        // Only chooses the first screen: non-primary preferred types open the premium-feature
        // fragment and PrimaryPackage opens package selection.
        if (this.selectedPackage == null) {
        	if(getPreferredPackageType() != UpgradePackageType.PrimaryPackage) {
        		this.showFragment(UpgradePremiumFeatureFragment.newInstance(), UpgradePremiumFeatureFragment.class.getSimpleName(), true);
        	} else {
        		this.showFragment(UpgradePackageSelectionFragment.newInstance(), UpgradePackageSelectionFragment.class.getSimpleName(), true);
        	}
        }
    }
    
    @Override
    public final void submitOneClick(){
        // When the context asks for an upsell, that fragment is shown instead and no one-click
        // request is sent yet.
        if(this.upgradeContext.shouldShowUpSell()) {
            this.showFragment(UpgradePackageUpsellFragment.newInstance(), UpgradePackageUpsellFragment.class.getSimpleName(), true);
            return;
        }

		upgradeOneClick();   
    }

	@Override
    public final void setPackageOnly(UpgradePackage selectedPackage, boolean isOneClickEnabled, boolean chargeServiceFee, PaymentDetails lastPaymentDetails) {
        this.selectedPackage = selectedPackage;
        
        // setPackageId and setChargeServiceFee store values that the request builders and getters
        // read back later.
        this.setPackageId(selectedPackage.getPackageId());
        this.setChargeServiceFee(chargeServiceFee);


        //Let's first get the correct package detail term to show
		UpgradePackageDetail correctDetail = null;
		
		// The first detail whose billing type equals 2 becomes the total; if none matches,
		// packageTotal keeps its previous value, which starts at zero. Example: details of types 3
		// and 2 give the type-2 price.
		for (UpgradePackageDetail pkgDetail : selectedPackage.getPackageDetails()) {
			if (pkgDetail.getPackageTermBillingType() == BigDecimal.valueOf(2).intValue()) 
			{
				correctDetail = pkgDetail;
				break;
			}
		}
		
		//were we succesful in finding the correct detail term?
		if (correctDetail != null)
			this.setPackageTotal(correctDetail.getPackageTermPrice());

        // One-click turns on only when it is enabled and prior payment details exist; otherwise
        // oneClick keeps whatever value it already had.
        if(isOneClickEnabled && lastPaymentDetails != null) {
            this.setLastPayment(lastPaymentDetails);
            this.oneClick = true;
        }
    }

    @Override
    public final void setPackage( UpgradePackage selectedPackage, boolean isOneClickEnabled, boolean chargeServiceFee, PaymentDetails lastPaymentDetails)
    {
    	// Same as setPackageOnly, followed by moving on to the payment step.
    	setPackageOnly(selectedPackage, isOneClickEnabled, chargeServiceFee, lastPaymentDetails);
    	showPaymentInformation();
    }
    
	@Override
	public UpgradePackage getSelectedUpgradePackage() {
		return this.selectedPackage;
	}
	
    @Override
    public final void showRegularPaymentInformation() {
        // callback to reset oneclick and just show the permanent fragment
        this.oneClick = false;
        // Keeps the context's one-click flag in step with the field before the regular form is
        // chosen.
        this.upgradeContext.setOneClick(this.oneClick);

        this.showPaymentInformation();
    }

    @Override
	public final void showPaymentInformation() {        
        // add if entering permanent, to allow back
        boolean addToBackStack = !this.oneClick;

        // In the else branch oneClick is false, so addToBackStack is true there too; both payment
        // fragments go onto the back stack.
        if (this.oneClick) {
            // always show one click fragment
            this.showFragment(UpgradeOneClickPaymentFragment.newInstance(), UpgradeOneClickPaymentFragment.class.getSimpleName(), true);
        }
        else {
            // transition to regular credit card fragment
            this.showFragment(UpgradePaymentInformationFragment.newInstance(), UpgradePaymentInformationFragment.class.getSimpleName(), addToBackStack);
        }

    }

    @Override
	public final void setPaymentInformation(String cardNumber, String cardHolderName, short expirationMonth, short expirationYear, short cvn, String billingZipcode) {
        // convert payment information to immutable fields on our hub
        this.setCardNumber(cardNumber);
        this.setCardHolderName(cardHolderName);
        this.setExpirationMonth(expirationMonth);
        this.setExpirationYear(expirationYear);
        this.setCvn(cvn);
        this.setBillingZipcode(billingZipcode);
        // The card type is derived only from the first character of the number.
        this.setCardType(this.cardTypeFromNumber(cardNumber));

        // indicate we have valid information now available to send messages
        this.paymentInformationSet = true;
        
		// With an upsell pending, the card is only validated here; the upsell fragment appears
		// after a successful validation, and no purchase is made yet.
		if(this.upgradeContext.shouldShowUpSell()) {
			
			//Since we are showing the upsell. Then we have to validate the payment information first.
			//Show the user that its processing the payment
			
			this.validateBillingAndUpgrade();
			
	        //after the validation is finished, we'll show the upsell for them.
            return;        
		}
		
		// In one-click mode the one-click fragment is shown instead of charging; otherwise the
		// regular upgrade request is sent at once.
		if (this.oneClick) {
            this.showFragment(UpgradeOneClickPaymentFragment.newInstance(), UpgradeOneClickPaymentFragment.class.getSimpleName(), true);
        } else {
		//Otherwise, just upgrade
        	this.upgrade();
		}
    }

	/**
	 * These four types are the add-ons that loadSelfProfile lets a paid member keep buying;
	 * PrimaryPackage and every other type give false.
	 */
	private boolean isMessageOrHighlightPackage(){
    	boolean messagePackage = this.getPreferredPackageType() == UpgradePackageType.MRC 
                || this.getPreferredPackageType() == UpgradePackageType.MessageReadConfirmation
                || this.getPreferredPackageType() == UpgradePackageType.MessageHighlight
                || this.getPreferredPackageType() == UpgradePackageType.ProfileHighlight;
        
        return messagePackage;
    }

    @Override
	public final void upgradeFinished() {
        Intent i;

        // A stored original-activity class name takes priority, and if Class.forName cannot load
        // it the flow goes to HomeActivity. Without one, the UPN decides: the two message UPNs
        // open the profile or today's matches with the encoded member id, the two connect UPNs
        // open ConnectActivity with the matching tab's interaction type, and any other UPN goes
        // home.
        if (!TextUtils.isEmpty(this.upgradeContext.getOriginalActivity())) {
            try {
                i = new Intent(this, Class.forName(this.upgradeContext.getOriginalActivity()));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                i = new Intent(this, HomeActivity.class);
            }
        }
        else {

            // we will always go home to refresh the current member's status
            i = new Intent(this, HomeActivity.class);

            switch (this.upn)
            {
                case Profile_Message:
                    // profile with encoded id
                    i = new Intent(this, ProfileActivity.class);
                    i.putExtra("EncodedMemberProfileId", this.encodedMemberId);
                    break;
                case TodaysMatches_Message:
                    // todays matches
                    i = new Intent(this, TodaysMatchesActivity.class);
                    i.putExtra("EncodedMemberProfileId", this.encodedMemberId);
                    break;
                case ConnectList_WhoSaidYesToMe:
                    //Connect with "who's interested" tab selected
                    i = new Intent(this, ConnectActivity.class);
                    i.putExtra("EncodedMemberProfileId", this.encodedMemberId);
                    i.putExtra("IntentInteractionTypeKey", SelectionState.whoSaidYes().interactionType.toString());
                    break;
                case ConnectList_WhoFavoritedMe:
                    //Connect with "who favorited me" tab selected
                    i = new Intent(this, ConnectActivity.class);
                    i.putExtra("EncodedMemberProfileId", this.encodedMemberId);
                    i.putExtra("IntentInteractionTypeKey", SelectionState.whoFavorited().interactionType.toString());
                default:
                    break;
            }
        }

        getNavigationHelper().navigateTo(i, null);
    }

    @Override
	public final void escapeUpgradeDueToError() {
        // Shows a fixed message and navigates home; no fields are reset.
        this.getDialogHelper().showMessage("Unable to process your upgrade at this time.", 3000);
        Intent i = new Intent(this, HomeActivity.class);
        getNavigationHelper().navigateTo(i, null);
    }

    @Override
    public void restartUpgradeFlow(){
        // The new instance starts without this intent's extras, so the UPN, member id, preferred
        // type and original activity all fall back to their defaults.
        this.startActivity(new Intent(this, UpgradeActivity.class));
        this.finish();
    }

    // endregion
    
    // region Helpers
    @Override
	public final void upgradeOneClick(){
        // show loading spinner
        getDialogHelper().setDialogStyle(DialogHelper.DialogStyle.Modal);
        // Sends the stored card fields as a one-click purchase. Unlike upgrade, it does not check
        // paymentInformationSet and sends no promotion id; the reply goes to createUpgradeCallback
        // with the one-click error text.
        getDialogHelper().showProgress("Processing your one click upgrade...");

        // send upgrade request
        UpgradeMemberRequest upgradeRequest = new UpgradeMemberRequest();
        upgradeRequest.setPackageId(this.getPackageId());
        upgradeRequest.setCreditCardNumber(this.getCardNumber());
        upgradeRequest.setCardholderName(this.getCardHolderName());
        // Expiration shorts are widened to int, and the CVN short is sent as its decimal string,
        // e.g. 123 becomes "123".
        upgradeRequest.setExpirationMonth((int)this.getExpirationMonth());
        upgradeRequest.setExpirationYear((int)this.getExpirationYear());
        upgradeRequest.setCvnCode(String.valueOf(this.getCvn()));
        upgradeRequest.setZipPostalCode(this.getBillingZipcode());
        upgradeRequest.setPaymentType(PaymentType.CreditCard.getValue());
        upgradeRequest.setAttemptOneClickPurchase(true);

        upgradeRequest.setUpn(this.upn.getValue());
        upgradeRequest.setUpnEncodedMemberId(this.encodedMemberId);

        this.addSubscription(DataRepository.getInstance().fetch(upgradeRequest)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this.createUpgradeCallback(this, true))
        );
    }

    /**
     * Checks the stored card against the package without buying. A success pushes the upsell
     * fragment so the purchase can follow. A failure shows the server's error message when there
     * is one, else a generic card message, and leaves the current screen in place. No UPN or
     * promotion is sent.
     */
    public final void validateBillingAndUpgrade(){
        if (!this.paymentInformationSet) {
            throw new IllegalStateException("Cannot upgrade without information being set first.");
        }
        
        // show loading spinner
        getDialogHelper().setDialogStyle(DialogHelper.DialogStyle.Modal);
        getDialogHelper().showProgress("Processing your upgrade...");

        //Validate the billing information we have
        ValidateBillingRequest request = new ValidateBillingRequest();
        request.setPackageId(this.getPackageId());
        request.setCreditCardNumber(this.getCardNumber());
        request.setCardholderName(this.getCardHolderName());
        request.setExpirationMonth((int)this.getExpirationMonth());
        request.setExpirationYear((int)this.getExpirationYear());
        request.setCvnCode(String.valueOf(this.getCvn()));
        request.setZipPostalCode(this.getBillingZipcode());
        request.setPaymentType(PaymentType.CreditCard.getValue());
        request.setAttemptOneClickPurchase(false);

        this.addSubscription(DataRepository.getInstance().fetch(request)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Subscriber<ApiResponse<ValidateBillingResponse>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable t) {
                                getDialogHelper().showMessage(getString(R.string.message_network_unavailable), 3000);
                            }

                            @Override
                            public void onNext(ApiResponse<ValidateBillingResponse> arg0) {
                                onResponse(arg0);
                                return;
                            }

                            public void onResponse(ApiResponse<ValidateBillingResponse> result){
                                // hide loading spinner
                                getDialogHelper().hideProgress();

                                // Success needs a response, a successful call and no error flag in
                                // its data.
                                if(result != null && result.isSuccessful() && !result.getData().getIsError()) {
                		        	showFragment(UpgradePackageUpsellFragment.newInstance(), UpgradePackageUpsellFragment.class.getSimpleName(), true);
                                    return;
                                }

                                if(result.getErrorMessage() != null){
                                    getDialogHelper().showMessage(result.getErrorMessage(), 4000);
                                    return;
                                }

                                getDialogHelper().showMessage("There was a problem processing your credit card, please confirm your information and try again", 4000);
                            }

                        })
        );
    }
    
    
    @Override
	public final void upgrade() {
        // Requires setPaymentInformation first. The request carries the same card fields as
        // validateBillingAndUpgrade plus the UPN data, and a promotion id when setPromotion stored
        // one.
        if (!this.paymentInformationSet) {
            throw new IllegalStateException("Cannot upgrade without information being set first.");
        }

        // show loading spinner
        getDialogHelper().setDialogStyle(DialogHelper.DialogStyle.Modal);
        getDialogHelper().showProgress("Processing your upgrade...");

        // send upgrade request
        UpgradeMemberRequest upgradeRequest = new UpgradeMemberRequest();
        upgradeRequest.setPackageId(this.getPackageId());
        upgradeRequest.setCreditCardNumber(this.getCardNumber());
        upgradeRequest.setCardholderName(this.getCardHolderName());
        upgradeRequest.setExpirationMonth((int)this.getExpirationMonth());
        upgradeRequest.setExpirationYear((int)this.getExpirationYear());
        upgradeRequest.setCvnCode(String.valueOf(this.getCvn()));
        upgradeRequest.setZipPostalCode(this.getBillingZipcode());
        upgradeRequest.setPaymentType(PaymentType.CreditCard.getValue());
        upgradeRequest.setAttemptOneClickPurchase(false);

        upgradeRequest.setUpn(this.upn.getValue());
        upgradeRequest.setUpnEncodedMemberId(this.encodedMemberId);
        
        // Without a promotion no id is set, so the request goes out at the package's normal terms.
        if(this.promotion != null)
        {
        	upgradeRequest.setPromotionId(this.promotion.getId());
        }
        
        this.addSubscription(DataRepository.getInstance().fetch(upgradeRequest)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this.createUpgradeCallback(this, false ))
        );
    }
    
    /**
     * Does nothing for a null bundle, and each key is read only if present; a failed
     * deserialization is logged and leaves upgradeContext unchanged. It is called from both
     * onCreate and onRestoreInstanceState.
     */
    public final void restoreState(Bundle savedInstanceState) {
        // hydrate serialized upgrade context
        if ( savedInstanceState != null) {
        	
            if (savedInstanceState.containsKey("upgragecompletekey")) {
                this.upgradeComplete = savedInstanceState.getBoolean("upgragecompletekey", false);
            }
            
            if (savedInstanceState.containsKey("upgrageContextKey")) 
            {
                try 
                {
                    this.upgradeContext = ServiceLocator.getInstance().get(Gson.class).fromJson(savedInstanceState.getString("upgrageContextKey"), UpgradeContext.class);
                } 
                catch(Exception e){
                    Log.v(TAG, "Could not deserialize UpgradeContext", e);
                }
            }
        }
    }
    
    private void showFragment(PeopleMediaFragment frag, String tag, boolean addToBackStack) {
        this.showFragmentClearingStack(frag, tag, addToBackStack, false);
    }

    private void showFragmentClearingStack(PeopleMediaFragment frag, String tag, boolean addToBackStack, boolean clearStack) {
        // Skipping a tag that already exists makes repeated show calls for the same fragment do
        // nothing, e.g. a second tap does not add a second payment form.
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if(clearStack){
                // clear the back stack
                int count = getSupportFragmentManager().getBackStackEntryCount();
                // popBackStack is asynchronous, so these count pops are queued ahead of the commit
                // below and execute before the new fragment is added.
                for(int i = 0; i < count; i++) {
                    getSupportFragmentManager().popBackStack();
                }
            }

            // place the fragment in the content frame
            transaction.add(R.id.content_frame, frag, tag);

            // add to the back stack only if we are showing this state
            if (addToBackStack) {
                transaction.addToBackStack(tag);
            }

            // do it now
            transaction.commit();
        }
    }
    
    /**
     * Only the first character is examined, so "4" alone still gives VISA, any other leading
     * character gives NONE, and TextUtils.isEmpty maps null or empty to NONE.
     */
    private CreditCardType cardTypeFromNumber(String cardNumber) {
        return TextUtils.isEmpty(cardNumber) ? CreditCardType.NONE :
                cardNumber.charAt(0) == '4' ? CreditCardType.VISA :
                cardNumber.charAt(0) == '5' ? CreditCardType.MC :
                cardNumber.charAt(0) == '6' ? CreditCardType.DISC :
                cardNumber.charAt(0) == '3' ? CreditCardType.AMEX :
                CreditCardType.NONE;
    }

    /**
     * Builds the subscriber shared by both purchase paths; oneClick only chooses the fallback
     * error text.
     */
    private rx.Subscriber<ApiResponse<UpgradeMemberResponse>> createUpgradeCallback(UpgradeActivity context, final boolean oneClick) {
        // error message that we will ultimately use if one is not passed
        final String message = oneClick ? "There was a problem processing your one-click order, please confirm your information and try again" : "There was a problem processing your credit card, please confirm your information and try again";

        return new rx.Subscriber<ApiResponse<UpgradeMemberResponse>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable t) {
                getDialogHelper().showMessage(getString(R.string.message_network_unavailable), 3000);
            }

            @Override
            public void onNext(ApiResponse<UpgradeMemberResponse> arg0) {
                onResponse(arg0);
                return;
            }

            public void onResponse(ApiResponse<UpgradeMemberResponse> result)
            {
                // A successful call with getUpgraded false is a decline: the decline message or
                // the fallback is shown, and no analytics are sent. Upgraded means the receipt is
                // stored, the flow is marked complete, the stack is cleared to show the receipt,
                // and UPGRADE_COMPLETE is tracked.
                if(result != null && result.isSuccessful() && !result.getData().getIsError()) {
                    // hide loading spinner
                    getDialogHelper().hideProgress();

                    if(!result.getData().getUpgraded()) {
                        // attempt to display the upgrade error message, if present
                        if(result.getData().getDeclineMessage() != null) {
                            getDialogHelper().showMessage(result.getData().getDeclineMessage(), 4000);
                            return;
                        }
                        
                        getDialogHelper().showMessage(message, 4000);
                    } else {
                        //display receipt
                        OrderDetails receiptDetails = result.getData().getReceiptDetails();

                        setReceiptDetails(receiptDetails);

                        // loadSelfProfile and onSaveInstanceState read this flag so that the
                        // resume after purchase keeps the receipt instead of leaving.
                        upgradeComplete = true;//this will allow the system to see if you have just upgraded

                        // After clearing, the receipt is the only entry (count 1), so back
                        // finishes the activity rather than returning to the payment forms.
                        showFragmentClearingStack(UpgradeReceiptFragment.newInstance(), UpgradeReceiptFragment.class.getSimpleName(), true, true);

						Map<String, String> cparams = new HashMap<String, String>();

						cparams.put("packageid", Integer.toString(getPackageId()));
						// The event params carry the package id, the impression id and the
						// receipt's order number, all as strings.
						cparams.put("impressionId",  String.valueOf(ImpressionTracker.getInstance().getImpressionId()));
						cparams.put("orderId",  String.valueOf(receiptDetails.getOrderNumber()));

						// The event value is packageTotal, which is the billing-type-2 price from
						// setPackageOnly or zero when none was found.
						EventData upgradeEvent = new EventBuilder()
								.setEventType(EventType.UPGRADE_COMPLETE)
								.setParams(cparams)
								.setValue(getPackageTotal().toString())
								.build();

                        AnalyticsTracker.getInstance().track(upgradeEvent);
                    }
                } else {
                    //hide loading spinner
                    getDialogHelper().hideProgress();

                    //what was the package attempting to buy
					EventData upgradeDeclineEvent = new EventBuilder()
							.setEventType(EventType.UPGRADE_DECLINED)
							.setValue(new Integer(getPackageId()).toString())
							.build();

                    AnalyticsTracker.getInstance().track(upgradeDeclineEvent);

					// A server error message takes priority over the generic text chosen when the
					// subscriber was built.
					if(result.getErrorMessage() != null) {
						getDialogHelper().showMessage(result.getErrorMessage(), 4000);
						return;
					}
					getDialogHelper().showMessage(message, 4000);
				}
			}
		};
	}

	
	
    @Override
	public final UpgradePackageType getPreferredPackageType() {
    	return this.preferredPackageType;
    }
    
	public final void setPreferredPackageType(UpgradePackageType packageType) {
    	this.preferredPackageType = packageType;
    }
    @Override
    public final PaymentDetails getLastPayment() {
        return this.lastPayment;
    }
    private void setLastPayment(PaymentDetails lastPaymentDetails) {
        this.lastPayment = lastPaymentDetails;
    }

    @Override
    public final String getCardNumber() {
        return this.cardNumber;
    }
    private void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    @Override
    public final CreditCardType getCardType() {
    	return this.cardType;
    }
    
    private void setCardType(CreditCardType cardType) {
    	this.cardType = cardType;
    }
    
    @Override
    public final String getCardHolderName() {
    	return this.cardHolderName;
    }
    
    private void setCardHolderName(String cardHolderName) {
    	this.cardHolderName = cardHolderName;
    }
    @Override
    public final short getExpirationMonth() {
        return this.expirationMonth;
    }
    
    private void setExpirationMonth(short expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    @Override
    public final short getExpirationYear() {
        return this.expirationYear;
    }
    private void setExpirationYear(short expirationYear) {
        this.expirationYear = expirationYear;
    }

    @Override
    public final short getCvn() {
        return this.cvn;
    }
    
    private void setCvn(short cvn) {
        this.cvn = cvn;
    }

    @Override
    public final String getBillingZipcode() {
        return this.billingZipcode;
    }
    
    private void setBillingZipcode(String billingZipcode) {
        this.billingZipcode = billingZipcode;
    }


    @Override
    public final int getPackageId() {
        return this.packageId;
    }
    
    private void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    @Override
    public final BigDecimal getPackageTotal() {
        return this.packageTotal;
    }
    
    private void setPackageTotal(BigDecimal packageTotal)
    {
        this.packageTotal = packageTotal;
    }

    @Override
    public final boolean getChargeServiceFee() {
        return this.chargeServiceFee;
    }
    
    private void setChargeServiceFee(boolean chargeServiceFee) {
        this.chargeServiceFee = chargeServiceFee;
    }
    
    @Override
    public final OrderDetails getReceiptDetails() {
        return this.receiptDetails;
    }

    private void setReceiptDetails(OrderDetails receiptDetails) {
        this.receiptDetails = receiptDetails;
    }

    @Override
	public void setPromotion(Promotion promotion) {
		this.promotion = promotion;
	}

	@Override
	public Promotion getPromotion() {
		return promotion;
	}

    /**
     * Card and package fields are filled by setPaymentInformation and setPackageOnly and read by
     * the request builders; onSaveInstanceState does not persist them, so they are empty again
     * after recreation.
     */
    private boolean paymentInformationSet = false;
    private String cardNumber;
    private CreditCardType cardType;
    private String cardHolderName;
    private short expirationMonth;
    private short expirationYear;
    private short cvn;
    private String billingZipcode;
    private int packageId;
    /**
     * Starts at zero so the completion event has a numeric value even when no billing-type-2
     * detail was found.
     */
    private BigDecimal packageTotal = new BigDecimal(0);
    private boolean chargeServiceFee;
    private OrderDetails receiptDetails;
    private PaymentDetails lastPayment;
    /**
     * True only between setPackageOnly enabling it and showRegularPaymentInformation or a new
     * onCreate clearing it.
     */
    private boolean oneClick = false;
    /**
     * Built in onCreate or restored from JSON; it decides the upsell and holds the original
     * activity for upgradeFinished.
     */
    private UpgradeContext upgradeContext;
    private String encodedMemberId;
    private Upn upn;
    private UpgradePackage selectedPackage;
    private UpgradePackageType preferredPackageType;
    private String pendingMessage;
    private Promotion promotion;
    /**
     * Set only after a successful purchase and saved across recreation.
     */
    private boolean upgradeComplete = false;
    
    private static final String TAG = UpgradeActivity.class.getSimpleName();

	@Override
	public Observable<SendMessageRequest> parsePendingMessageJson() {
		//Using Gson just for the message
		SendMessageRequest requestObj = new SendMessageRequest();
			
		// pendingMessage must be a JSON object with string "text" and "recipient" keys; when it is
		// null, an empty request is emitted.
		if (this.pendingMessage != null)
		{			
			JsonObject jsontree = new JsonParser().parse(this.pendingMessage).getAsJsonObject();
			
			requestObj.setText(jsontree.get("text").getAsString());
			
			MemberProfile profObj = new MemberProfile();
			profObj.setEncodedMemberId(jsontree.get("recipient").getAsString());
			
			// The recipient's site id comes from the app config rather than from the JSON.
			profObj.setSiteId(AppComponent.getInstance().getConfig().getSite().getId());
			
			requestObj.setRecipient(profObj);
		}
		
		// Emits exactly one request, which is empty when there is no pending message.
		return Observable.just(requestObj);
	}

	@Override
	public BigDecimal getNonDiscountedTotal() {
		//for getting the current total if the promo fails on upsell.
		if (this.selectedPackage != null)
		{
			for (UpgradePackageDetail pkgDetail : this.selectedPackage.getPackageDetails()) {
				// Picks the first detail whose billing type equals 3; returns null when there is
				// no selected package or no match.
				if (pkgDetail.getPackageTermBillingType() == BigDecimal.valueOf(3).intValue()) 
				{
					return pkgDetail.getPackageTermPrice();
				}
			}
		}
		return null;
	}
	
	/**
	 * Reverse of parsePendingMessageJson: for a request with text "hi" and recipient id "abc" it
	 * yields {"text":"hi","recipient":"abc"}, which the parser reads back into the same fields.
	 */
	public static String buildMessageJson(SendMessageRequest obj){
		JsonObject jso = new JsonObject();
		
		jso.addProperty("text", obj.getText());
		jso.addProperty("recipient",obj.getRecipient().getEncodedMemberId());
		
		return jso.toString();
	}

	@Override
	public String getPendingMessageToSend() {
		// Returns the raw JSON extra as received, or null when the activity was launched without
		// one.
		return this.pendingMessage;
	}

}
