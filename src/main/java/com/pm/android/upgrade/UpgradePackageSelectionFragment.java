/*
 * Drives the rate-card step of the upgrade flow. On resume it fetches any current promotion and
 * puts its code into an upgrade-packages request, then fetches the packages off the main thread
 * and renders them on the main thread as selectable rows with a countdown and a continue button.
 * Packages, upgrade details and the last payment are kept in fields and in the UpgradeContext held
 * by the host UpgradeManager activity, so a later resume re-renders without fetching again. The
 * selection is tracked by package id. Continuing looks up that package, attaches an upsell
 * candidate when it is a one-month plan, and hands the choice to the UpgradeManager. A stub panel
 * shows either a fetched member profile or the new-inbox count.
 */
package com.pm.android.upgrade;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.abtest.AbTestModule;
import com.pm.android.abtest.DaggerPricingComponent;
import com.pm.android.abtest.pricing.PricingProvider;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.services.PaymentService;
import com.pm.android.drawer.MemberCountsManager;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.services.ServiceLocator;
import com.pm.android.ui.StringResources;
import com.pm.android.ui.helpers.ImageLoader;
import com.pm.android.utils.UpgradeSpecialCountdown;
import com.pm.android.utils.DurationFormatter;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.GetPromotionsRequest;
import com.pm.data.request.GetUpgradePackagesRequest;
import com.pm.data.request.LogUpgradeImpressionRequest;
import com.pm.data.request.ProfileRequest;
import com.pm.model.counts.CountGroupType;
import com.pm.model.counts.CountsCollection;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.ProfileDetailResponse;
import com.pm.model.upgrade.GetPromotionsResponse;
import com.pm.model.upgrade.GetUpgradePackagesResponse;
import com.pm.model.upgrade.LogUpgradeImpressionResponse;
import com.pm.model.upgrade.PaymentDetails;
import com.pm.model.upgrade.UpgradeContext;
import com.pm.model.upgrade.UpgradeManager;
import com.pm.model.upgrade.UpgradePackage;
import com.pm.model.upgrade.UpgradePackageDetail;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rx.Observable;

/**
 * The host activity must implement UpgradeManager, because onCreateView casts getActivity() to it
 * and this class routes every result through it.
 */
public class UpgradePackageSelectionFragment extends PeopleMediaFragment {
	private TextView timerText;
	private TextView expiresTimerText;
	private UpgradeContext upgradeContext;
	private ArrayList<UpgradePackage> upgradePackages;
	private ArrayList<RadioButton> packageButtons = new ArrayList<RadioButton>();
	private MemberProfile memberProfile;
	private String encodedMemberId;
	/**
	 * Becomes true only when a packages response carries a last payment, and nothing in this class
	 * sets it back to false.
	 */
	private boolean oneClick = false;
	/**
	 * Overwritten from the upgrade details on each render, then forwarded on continue.
	 */
	private boolean chargeServiceFee = false;
	private PaymentService paymentService;
	private PaymentDetails lastPayment;
	/**
	 * Zero means no selection. hasSelectedPlan rejects zero, and renderPackageList preselects the
	 * first highlight bundle only while the value is still zero.
	 */
	private int selectedPackageId = 0;
	private UpgradeManager upgradeManager;
	/**
	 * Kept so that updateTimer can unsubscribe itself once the countdown reports it has expired.
	 */
	private rx.Subscription timerSubscription;
	private PricingProvider priceCalculator;
	/**
	 * A ViewStub can inflate only once, so a non-null carrotsView marks that the profile or inbox
	 * layout has already been inflated and must be reused.
	 */
	private ViewStub carrotsStub;
	private View carrotsView;

	public static UpgradePackageSelectionFragment newInstance() {
		UpgradePackageSelectionFragment fragment = new UpgradePackageSelectionFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_upgradepackageselection, container, false);

		carrotsStub = (ViewStub) view.findViewById(R.id.stub_carrots);
		carrotsView = null;

		// Throws ClassCastException if the host activity does not implement UpgradeManager.
		upgradeManager = (UpgradeManager) getActivity();
		upgradeContext = upgradeManager.getUpgradeContext();
		encodedMemberId = upgradeManager.getEncodedMemberId();
		paymentService = ServiceLocator.getInstance().get(PaymentService.class);
		timerText = (TextView) view.findViewById(R.id.timerTextView);
		expiresTimerText = (TextView) view.findViewById(R.id.timerTextViewExpires);

		// The pricing component is built with AbTestModule. Its formatter later picks each
		// package's billing detail and produces the price texts in renderPackageList.
		priceCalculator = DaggerPricingComponent.builder().setModule(new AbTestModule()).build().getPricing();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, but loadPackages only goes to the network while
		// upgradePackages is still null.
		loadPackages();
		// The side panel is filled only when there is no member id or the id differs from the
		// cached profile's id. With an id the profile is loaded, without one the inbox count is
		// shown, and when the id matches the cache nothing is shown.
		if ((encodedMemberId == null) || !encodedMemberId.equals(ProfileCache.getInstance().getEncodedMemberId())) {
			if (encodedMemberId != null) {
				loadProfile();
			} else {
				showInboxCount();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void loadPackages() {
		if (upgradePackages == null) {
			// The progress dialog is hidden again in both onError and handlePackages, so every
			// outcome dismisses it.
			getPeopleMediaActivity().getDialogHelper().showProgress((String) null);

			GetUpgradePackagesRequest packagesRequest = new GetUpgradePackagesRequest();
			packagesRequest.setPackageType(upgradeManager.getPreferredPackageType());
			// Promotions are fetched first, map folds the result into packagesRequest, and flatMap
			// then issues the packages request. Both calls run on the IO scheduler and deliver on
			// the main thread. An error in the promotions fetch reaches onError and the packages
			// are never requested.
			Observable<ApiResponse<GetUpgradePackagesResponse>> observable = DataRepository.getInstance().fetch(
					new GetPromotionsRequest()).map(promoResult -> withPromotion(packagesRequest, promoResult)).flatMap(
					UpgradePackageSelectionFragment::fetchPackages).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
			// The subscriber is raw, so onNext receives Object and casts it to the typed response.
			addSubscription(observable.subscribe(new rx.Subscriber() {
				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
					getPeopleMediaActivity().getDialogHelper().hideProgress();
					getPeopleMediaActivity().getDialogHelper().showMessage(
							UpgradePackageSelectionFragment.this.getString(R.string.message_network_unavailable), 3000);
				}

				@Override
				public void onNext(Object r) {
					handlePackages((ApiResponse<GetUpgradePackagesResponse>) r);
				}

				public void handlePackages(ApiResponse<GetUpgradePackagesResponse> result) {
					getPeopleMediaActivity().getDialogHelper().hideProgress();
					// Success needs a non-null response, a successful transport, data present and
					// no error flag. Any other case shows the network message for 3000 ms.
					if ((result != null) && result.isSuccessful() && (result.getData() != null)
							&& !result.getData().getIsError()) {
						UpgradePackageSelectionFragment.this.getView().findViewById(R.id.content)
								.setVisibility(View.VISIBLE);
						UpgradePackageSelectionFragment.this.getView().findViewById(R.id.progress)
								.setVisibility(View.GONE);
						GetUpgradePackagesResponse upgradePackagesResponse = result.getData();
						// The details go into the shared context before showPackagesIfReady, which
						// refuses to render until they are present.
						upgradeContext.setUpgradeDetails(upgradePackagesResponse.getUpgradeDetails());
						upgradePackages = upgradePackagesResponse.getUpgradePackages();
						lastPayment = upgradePackagesResponse.getLastPayment();
						showPackagesIfReady();
						// The impression is logged only after a fresh fetch, not when cached
						// packages are re-rendered.
						logImpression();
					} else {
						getPeopleMediaActivity().getDialogHelper().showMessage(
								UpgradePackageSelectionFragment.this.getString(R.string.message_network_unavailable), 3000);
					}
				}
			}));
		} else {
			showPackagesIfReady();
		}
	}

	/**
	 * Instance bridge used by the map lambda so that applyPromotion can stay private.
	 */
	GetUpgradePackagesRequest withPromotion(GetUpgradePackagesRequest packagesRequest,
			ApiResponse<GetPromotionsResponse> promoResult) {
		return applyPromotion(packagesRequest, promoResult);
	}

	/**
	 * Static so that flatMap can take it as a method reference.
	 */
	static Observable<ApiResponse<GetUpgradePackagesResponse>> fetchPackages(GetUpgradePackagesRequest request) {
		return DataRepository.getInstance().fetch(request);
	}

	/**
	 * Mutates and returns the same request. The promotion is also stored on the manager, where
	 * renderPackageList reads its banner text. Without a usable promotion the request goes out
	 * with no promo code.
	 */
	private GetUpgradePackagesRequest applyPromotion(GetUpgradePackagesRequest packagesRequest,
			ApiResponse<GetPromotionsResponse> promoResult) {
		if (promoResult != null && promoResult.isSuccessful() && promoResult.getData() != null
				&& promoResult.getData().getPromotion() != null) {
			upgradeManager.setPromotion(promoResult.getData().getPromotion());
			packagesRequest.setPromocode(promoResult.getData().getPromotion().getCode());
		}
		return packagesRequest;
	}

	/**
	 * Both the packages and the upgrade details must be present, because rendering reads charge
	 * and tax flags from the details.
	 */
	private void showPackagesIfReady() {
		if ((upgradePackages != null) && (upgradeContext.getUpgradeDetails() != null)) {
			if (lastPayment != null) {
				oneClick = true;
			}
			renderPackageList();
			showContinueButton();
			startTimer();
		}
	}

	private void logImpression() {
		if (!ImpressionTracker.getInstance().isImpressionLogged()) {
			LogUpgradeImpressionRequest logUpgradeImpressionRequest = new LogUpgradeImpressionRequest(0,
					upgradePackages, null);
			// The result is observed on the IO scheduler, since it only updates ImpressionTracker.
			// The empty error handler drops failures.
			addSubscription(DataRepository.getInstance().fetch(logUpgradeImpressionRequest).subscribeOn(
					rx.schedulers.Schedulers.io()).observeOn(rx.schedulers.Schedulers.io()).subscribe(this::onImpressionResult, e -> { }));

		}
	}

	/**
	 * Accepts a raw ApiResponse for the method reference and passes it to the typed
	 * saveImpressionId unchecked.
	 */
	void onImpressionResult(ApiResponse result) {
		saveImpressionId(result);
	}

	private void saveImpressionId(ApiResponse<LogUpgradeImpressionResponse> result) {
		if (result != null && result.isSuccessful() && result.getData() != null) {
			LogUpgradeImpressionResponse response = result.getData();
			long impressionId = response.getImpressionId();

			// Ids of zero or below are not stored.
			if (impressionId > 0) {
				ImpressionTracker.getInstance().setImpressionId(impressionId);
			}
		}
	}

	private void loadProfile() {
		// The profile is fetched at most once per fragment instance, because a cached
		// memberProfile skips the request.
		if (memberProfile == null) {
			getPeopleMediaActivity().getDialogHelper().showProgress((String) null);
			ProfileRequest profileRequest = new ProfileRequest(encodedMemberId, ProfileDetailLevel.Basics);
			Observable<ApiResponse<ProfileDetailResponse>> observable = DataRepository.getInstance().fetch(profileRequest);
			addSubscription(observable.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
					new rx.Subscriber() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							getPeopleMediaActivity().getDialogHelper().hideProgress();
							getPeopleMediaActivity().getDialogHelper().showMessage(
									UpgradePackageSelectionFragment.this.getString(R.string.message_network_unavailable),
									3000);
						}

						@Override
						public void onNext(Object r) {
							handleProfile((ApiResponse<ProfileDetailResponse>) r);
						}

						public void handleProfile(ApiResponse<ProfileDetailResponse> result) {
							getPeopleMediaActivity().getDialogHelper().hideProgress();
							if ((result != null) && result.isSuccessful() && (result.getData() != null)
									&& !result.getData().getIsError()) {
								ProfileDetailResponse itemDetail = result.getData();
								memberProfile = itemDetail.getProfile();
								showProfile();
							} else {
								getPeopleMediaActivity().getDialogHelper().showMessage(
										UpgradePackageSelectionFragment.this.getString(R.string.message_network_unavailable),
										3000);
							}
						}
					}));
		}
	}

	private void showProfile() {
		if (memberProfile != null) {
			// The stub is inflated only the first time. If showInboxCount inflated it earlier,
			// that view is reused as it stands.
			if (carrotsView == null) {
				carrotsStub.setLayoutResource(R.layout.view_rate_card_carrots_user_waiting);
				carrotsView = carrotsStub.inflate();
			}

			// The female placeholder is the default, and only Gender.Male switches it, so any
			// other value keeps the female image.
			int defaultImageId = R.drawable.no_photo_f;
			if (memberProfile.getGender() == Gender.Male) {
				defaultImageId = R.drawable.no_photo_m;
			}
			ImageView imageView = (ImageView) carrotsView.findViewById(R.id.member_profile_image);
			imageView.setImageResource(defaultImageId);
			// A remote photo is loaded only when a primary photo exists, is not flagged missing
			// and has a non-empty thumb. Otherwise the placeholder set just above stays in place.
			if ((memberProfile.getPrimaryPhoto() != null) && !memberProfile.getPrimaryPhoto().getIsMissingPhoto() &&
					!org.apache.commons.lang3.StringUtils
					.isEmpty(memberProfile.getPrimaryPhoto().getThumb())) {
				// The root URL is given only an "http:" prefix, so it is used as a scheme-relative
				// prefix to which the thumb path is appended.
				String imageURL = "http:" + memberProfile.getPrimaryPhoto().getRootUrl() +
						memberProfile.getPrimaryPhoto().getThumb();
				ImageLoader.loadImage(imageView, imageURL, defaultImageId);
			}

			String messageText = String.format(StringResources.getString(R.string.xs_is_waiting),
					memberProfile.getUsername());
			TextView textView = (TextView) carrotsView.findViewById(R.id.member_waiting);
			textView.setText(messageText);
		}
	}

	private void showInboxCount() {
		int messageCount = 0;

		// Counts may be null, in which case messageCount stays 0 and the panel is never inflated.
		CountsCollection countsCollection = MemberCountsManager.getInstance().getCounts2();
		if (countsCollection != null) {
			messageCount = countsCollection.GetGroupNewCount(CountGroupType.Inbox);
		}
		if (messageCount != 0) {
			if (carrotsView == null) {
				carrotsStub.setLayoutResource(R.layout.view_rate_card_carrots_inbox_count);
				carrotsView = carrotsStub.inflate();
			}

			// The plural form is chosen by messageCount, and the same number is formatted into the
			// text, for example 3 producing the plural wording with 3.
			String messageText = getResources().getQuantityString(R.plurals.xd_messages, messageCount, messageCount);
			TextView textView = (TextView) carrotsView.findViewById(R.id.message_count);
			textView.setText(messageText);
		}
	}

	private void onContinueClicked() {
		if (hasSelectedPlan()) {
			// The previous upsell is cleared first, so that choosing a plan other than one-month
			// leaves the upsell screen nothing to offer.
			upgradeContext.setAvailableUpsellPackage(null);
			upgradeContext.setAvailableUpsellPackageDetail(null);
			UpgradePackage upgradePackage = null;
			// Linear search by id. upgradePackage stays null if selectedPackageId matches no
			// package.
			for (Iterator<UpgradePackage> iterator = upgradePackages.iterator(); iterator.hasNext(); ) {
				UpgradePackage currentPackage = iterator.next();
				if (currentPackage.getPackageId() == selectedPackageId) {
					upgradePackage = currentPackage;
					break;
				}
			}

			// An upsell is offered only for a one-month plan. The first package flagged as an
			// upsell wins.
			if ((upgradePackage != null) && upgradePackage.isOneMonth()) {
				UpgradePackage upgradePackageToOffer = null;
				for (Iterator<UpgradePackage> iterator = upgradePackages.iterator(); iterator.hasNext(); ) {
					UpgradePackage currentPackage = iterator.next();
					if (currentPackage.isUpsellPackage()) {
						upgradePackageToOffer = currentPackage;
						break;
					}
				}

				upgradeContext.setAvailableUpsellPackage(upgradePackageToOffer);

				UpgradePackage availableUpsellPackage = upgradeContext.getAvailableUpsellPackage();
				if (availableUpsellPackage != null) {
					UpgradePackageDetail availableUpsellPackageDetail = null;
					for (UpgradePackage currentPackage : upgradePackages) {
						if (currentPackage.getPackageId() == availableUpsellPackage.getPackageId()) {
							// Within the upsell package, the first detail with billing type 2 is
							// taken. If there is none, the detail stays null and
							// UpgradePackageUpsellFragment then fills in no texts on resume.
							for (UpgradePackageDetail currentPackageDetail : currentPackage.getPackageDetails()) {
								if (currentPackageDetail.getPackageTermBillingType() == 2) {
									availableUpsellPackageDetail = currentPackageDetail;
									break;
								}
							}
							break;
						}
					}

					upgradeContext.setAvailableUpsellPackage(availableUpsellPackage);
					upgradeContext.setAvailableUpsellPackageDetail(availableUpsellPackageDetail);
				}
			}
			// These copies in the context let the upsell screen call setPackageOnly with the same
			// one-click, fee and payment values.
			upgradeContext.setOneClick(oneClick);
			upgradeContext.setChargeServiceFee(chargeServiceFee);
			upgradeContext.setLastPayment(lastPayment);

			upgradeManager.setPackage(upgradePackage, oneClick, chargeServiceFee, lastPayment);

			Map<String, String> eventProps = new HashMap<>();
			// The impression id is whatever ImpressionTracker holds at click time, which depends
			// on the impression request having completed.
			eventProps.put("impressionId", String.valueOf(ImpressionTracker.getInstance().getImpressionId()));
			AnalyticsTracker.getInstance().track(new EventBuilder().setEventType(
					EventType.RATE_CARD_CONTINUE_CLICKED).setParams(eventProps).build());
		}
	}

	/**
	 * A radio group is emulated by hand: every button and its row are cleared, then the clicked
	 * one is checked. Each button's tag is its row view, set in renderPackageList, so that the
	 * row's selected state can be toggled.
	 */
	private void selectPackage(View button, int packageId, BigDecimal price) {
		selectedPackageId = packageId;
		RadioButton radioButton = (RadioButton) button;
		for (RadioButton rb : packageButtons) {
			rb.setChecked(false);
			((View) rb.getTag()).setSelected(false);
		}
		radioButton.setChecked(true);
		((View) radioButton.getTag()).setSelected(true);
	}

	private void renderPackageList() {
		LinearLayout packageList = (LinearLayout) getView().findViewById(
				R.id.upgradepackageselection_layout_packagelist);
		// Rows are rebuilt from scratch on every render.
		packageList.removeAllViews();
		chargeServiceFee = upgradeContext.getUpgradeDetails().isChargeServiceFee();
		// The " plus tax" suffix stored here is appended later by the upsell screen's billed-in
		// line.
		upgradeContext.setSalesTaxText((upgradeContext.getUpgradeDetails().isChargeSalesTax() ? " plus tax" : ""));

		if (upgradePackages.size() <= 0) {
			upgradeManager.escapeUpgradeDueToError();
		}

		for (UpgradePackage upgradePackage : upgradePackages) {
			// hide this package in rate card
			if (!upgradePackage.isShowInRateCard()) {
				continue;
			}

			final int packageId = upgradePackage.getPackageId();
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View row = inflater.inflate(R.layout.listitem_upgradepackage, null, false);

			TextView textview = (TextView) row.findViewById(R.id.upgrade_package_plan_text);
			// Highlight-bundle rows get a pre-selected look, a banner, a highlight background and
			// bold text.
			if (upgradePackage.isProfileHighlightBundle()) {
				row.setSelected(true);

				// A promotion's text replaces the computed savings banner.
				if (upgradeManager.getPromotion() != null) {
					TextView textView2 = (TextView) row.findViewById(R.id.best_value_banner);
					textView2.setText(upgradeManager.getPromotion().getText());
				} else {
					// Pattern "0" prints the savings with no decimals, so 33.4 becomes "33". The
					// value comes from the package's first new detail.
					DecimalFormat decimalFormatter = new DecimalFormat("0");
					Spanned banner = Html.fromHtml(getString(R.string.upgrade_best_value, decimalFormatter
							.format(upgradePackage.getNewPackageDetails().get(0).getSavingsOverOneMonth())));
					((TextView) row.findViewById(R.id.best_value_banner)).setText(banner);
				}
				row.findViewById(R.id.best_value_banner).setVisibility(View.VISIBLE);

				TextView bundleProfileHighlight = (TextView) row.findViewById(R.id.bundle_profile_highlight);
				bundleProfileHighlight.setVisibility(View.VISIBLE);
				if (upgradePackage.isMrcBundle()) {
					bundleProfileHighlight.setText(getString(R.string.upgrade_bundle_profile_highlight));
					row.findViewById(R.id.bundle_mrc).setVisibility(View.VISIBLE);
				}
				row.setBackground(getResources().getDrawable(R
						.drawable.rate_card_highlight_selector));
				textview.setTypeface(textview.getTypeface(), Typeface.BOLD);
				textview.setTextColor(getResources().getColor(R.color.theme_primary_text));

				// The first highlight bundle becomes the default only while nothing is selected,
				// so a re-render keeps the user's earlier choice.
				if (selectedPackageId == 0) {
					selectedPackageId = packageId;
				}
			}

			// A package with no billing detail stops rendering of the remaining rows and escapes
			// the upgrade.
			UpgradePackageDetail upgradePackageDetail = priceCalculator.getFormatter().findBillingDetail(upgradePackage);
			final RadioButton button;

			if (upgradePackageDetail != null) {
				final UpgradePackageDetail detail = upgradePackageDetail;
				textview.setText(priceCalculator.getFormatter().formatTermPrice(upgradePackage));

				button = (RadioButton) row.findViewById(R.id.list_upgradepackage_radiobutton);
				// The tag links the button to its row for selectPackage.
				button.setTag(row);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectPackage(v, packageId, detail.getPackageTermPrice());
					}
				});
				// Only the row matching the current selection is checked. The greater-than-zero
				// test excludes the unselected value 0.
				if ((selectedPackageId > 0) && (selectedPackageId == packageId)) {
					button.setChecked(true);
				}
				packageButtons.add(button);
			} else {
				upgradeManager.escapeUpgradeDueToError();
				break;
			}

			String paymentText = priceCalculator.getFormatter().formatPriceWithTax(upgradePackage,
					upgradeContext.getUpgradeDetails().isChargeSalesTax());
			TextView paymentDetail = (TextView) row.findViewById(R.id.upgrade_payment_detail);
			paymentDetail.setText(paymentText);

			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v2) {
					// Tapping anywhere on the row goes through the radio button's listener, so row
					// and button select the same way.
					button.callOnClick();
				}
			});

			packageList.addView(row);
			// Inflating with packageList as root attaches a separator directly after each row.
			getActivity().getLayoutInflater().inflate(R.layout.listitem_profiledetail_seperator, packageList);
		}
	}

	private void showContinueButton() {
		// The scroll container stays hidden until packages are ready to show.
		getView().findViewById(R.id.upgradepackages_scrollview_container).setVisibility(View.VISIBLE);

		View continueButtonView = getView().findViewById(R.id.upgradeselectplan_button_continue);
		continueButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onContinueClicked();
			}
		});
	}

	public void startTimer() {
		// The countdown is started before subscribing, and its ticks are delivered on the main
		// thread because they update TextViews.
		UpgradeSpecialCountdown.start();
		timerSubscription = UpgradeSpecialCountdown.getTimeObservable()
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
						time -> {
							updateTimer(time);
						});
		addSubscription(timerSubscription);
	}

	/**
	 * Overload for the boxed value emitted by the observable; it unboxes and delegates to the
	 * primitive version.
	 */
	void updateTimer(Long time) {
		updateTimer(time.longValue());
	}

	private void updateTimer(long time) {
		String formattedTime = DurationFormatter.formatDuration(time);
		// When the formatter returns null, the fixed label is shown instead of a time.
		if (formattedTime == null) {
			formattedTime = "UPGRADE SPECIAL";
		}

		timerText.setText(formattedTime);
		// The "expires" label is shown only while time is above zero.
		expiresTimerText.setVisibility(time <= 0 ? View.GONE : View.VISIBLE);

		// Stops listening once the countdown reports it has expired. Nulling the field prevents a
		// second unsubscribe on a later tick.
		if ((timerSubscription != null) && !timerSubscription.isUnsubscribed() && UpgradeSpecialCountdown.isExpired()) {
			timerSubscription.unsubscribe();
			timerSubscription = null;
		}
	}

	private boolean hasSelectedPlan() {
		if (selectedPackageId == 0) {
			getPeopleMediaActivity().getDialogHelper().showMessage("Please select a plan to continue", 3000);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public String getScreenName() {
		return UpgradePackageSelectionFragment.class.getSimpleName();
	}

	@Override
	public void trackBackedOut() {
		// Also records a rate-card cancellation event when the user backs out.
		super.trackBackedOut();
		EventData event = new EventBuilder().setEventType(
				EventType.RATE_CARD_CANCELLED).build();
		AnalyticsTracker.getInstance().track(event);
	}
}
