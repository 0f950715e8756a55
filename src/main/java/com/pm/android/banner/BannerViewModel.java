/*
 * Holds the home-screen banner state for binding: the banner type from BannerProvider, a countdown
 * value used as the banner id and timer text, and the current promotion for discount text.
 * loadBanner sets the type, and a PROMO type starts a second promotions fetch. refresh starts the
 * upgrade countdown and follows its ticks until it expires. Every setter calls notifyChange so a
 * bound view rereads the getters, and each subscription goes through addSubscription.
 */
package com.pm.android.banner;

import android.content.Context;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.base.BasePresenter;
import com.pm.android.utils.UpgradeSpecialCountdown;
import com.pm.android.utils.DurationFormatter;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.GetPromotionsRequest;
import com.pm.model.profile.MemberProfile;
import com.pm.model.upgrade.GetPromotionsResponse;
import com.pm.model.upgrade.Promotion;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Fetches the appropriate banner data for the banner (upgrade line or photos line)
 * on the member home screen.
 */
public class BannerViewModel extends BasePresenter {
    private final rx.subjects.PublishSubject<List<MemberProfile>> profilesSubject = rx.subjects.PublishSubject.create();
    private Subscription subscription;
    private BannerType bannerType = null;
    private long bannerId;
    private Promotion promotion;

    public BannerViewModel(Context context) {
        super(context);
    }

    /**
     * Loads a banner for the member.
     */
    public void loadBanner() {
        // Both subscribe and observe on the io scheduler, so setBannerType, its notifyChange and
        // loadPromotions run off the main thread.
        addSubscription(BannerProvider.loadBanners()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(BannerTypeConsumer.create(this)));
    }

    void onBannerTypeLoaded(BannerType result) {
        setBannerType(result);
    }

    public void setBannerType(BannerType type) {
        bannerType = type;
        notifyChange();
        // Only a PROMO banner needs the promotion, which getDiscountText reads once storePromotion
        // has it.
        if (bannerType == BannerType.PROMO) {
            loadPromotions();
        }
    }

    public BannerType getBannerType() {
        return bannerType;
    }

    /**
     * Refresh the current view data.
     */
    public void refresh() {
        // The countdown is started before subscribing; each call adds a new subscription and
        // overwrites the field, so only the latest one can be ended by setBannerId.
        UpgradeSpecialCountdown.start();
        subscribeProfiles();
    }

    private void subscribeProfiles() {
        subscription = UpgradeSpecialCountdown.getTimeObservable().subscribe(BannerIdConsumer.create(this));
        addSubscription(subscription);
    }

    void onBannerIdChanged(Long result) {
        setBannerId(result);
    }

    public void setBannerId(long bannerId) {
        this.bannerId = bannerId;
        notifyChange();
        // The tick is stored and published before this check, so the final value is still shown
        // when the countdown expires and the subscription is dropped.
        if (subscription != null && !subscription.isUnsubscribed() && UpgradeSpecialCountdown.isExpired()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private void loadPromotions() {
        addSubscription(DataRepository.getInstance().fetch(new GetPromotionsRequest())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PromoConsumer.create(this)));
    }

    void onPromotionResponse(ApiResponse response) {
        storePromotion((ApiResponse<GetPromotionsResponse>)response);
    }

    private void storePromotion(ApiResponse<GetPromotionsResponse> response) {
        if (response != null && response.isSuccessful()) {
            // A failed or null response keeps the previous promotion, but listeners are notified
            // either way.
            promotion = response.getData().getPromotion();
        }
        notifyChange();
    }

    /**
     * Returns the text to be displayed for the banner timer.
     * @return String formatted banner text or null if no text should be shown
     */
    public String getBannerText() {
        String bannerText = DurationFormatter.formatDuration(bannerId);
        // The fallback text appears only once the countdown has expired; otherwise a null from the
        // formatter leaves no text.
        if (bannerText == null && UpgradeSpecialCountdown.isExpired()) {
            bannerText = getContext().getString(R.string.banner_upgrade_special);
        }
        return bannerText;
    }

    /**
     * Gets the savings amount to display inside of the discount text
     * @return String amount representing the savings (ex. 75)
     */
    public String getDiscountText() {
        return promotion != null ? String.valueOf(promotion.getDiscountPercent()) : "";
    }
}
