package com.pm.android.banner;

import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.analytics.AnalyticsManager;
import com.pm.android.memberdata.ProfileCache;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.GetPromotionsRequest;
import com.pm.model.member.MemberStatusExtensions;
import com.pm.model.upgrade.GetPromotionsResponse;

import rx.Observable;

/**
 * Provides the banner type to display based on the members current state
 * and rotation counter. The banner type is a high-level abstraction of the view
 * that will be displayed.
 */
public class BannerProvider {
    /**
     * Loads the banner to be displayed for the member.
     * @return Observable with the banner type of the member.
     */
    public static Observable<BannerType> loadBanners() {

        // Free members first check the server for a promotion. Paid members go straight to the
        // locally chosen banner.
        if (!MemberStatusExtensions.IsPaidMember(ProfileCache.getInstance().getMemberStatus())) {
            return DataRepository.getInstance().fetch(new GetPromotionsRequest())
                    .flatMap(PromoResponseMapper.getInstance());
        }

        return defaultBanner();
    }

    /**
     * Package-private entry point for PromoResponseMapper. The cast is unchecked, so the response
     * data must be a GetPromotionsResponse.
     */
    static Observable toPromoBanner(ApiResponse response) {
        return bannerFromPromo((ApiResponse<GetPromotionsResponse>) response);
    }

    /**
     * A null or failed response, a missing promotion, or a discount of 0 or less all fall back to
     * defaultBanner.
     */
    private static Observable<BannerType> bannerFromPromo(ApiResponse<GetPromotionsResponse> response) {
        if (response != null && response.isSuccessful()) {
            if (response.getData().getPromotion() != null &&
                    response.getData().getPromotion().getDiscountPercent() > 0) {
                return Observable.just(BannerType.PROMO);
            }
        }

        return defaultBanner();
    }

    private static Observable<BannerType> defaultBanner() {
        // Load banner from local data source
        boolean hasPhoto = ProfileCache.getInstance().getThumbUrl() != null;
        boolean isPaid = MemberStatusExtensions.IsPaidMember(ProfileCache.getInstance().getMemberStatus());
        boolean upgrades = ProfileCache.getInstance().hasMessageReadConfirmation();
        boolean messageHighlights = ProfileCache.getInstance().hasMessageHighlight();
        boolean profileHighlights = ProfileCache.getInstance().hasProfileHighlight();

        // If they have a photo but aren't a paying member return an upgrade timer
        if (hasPhoto && !isPaid) {
            return Observable.just(BannerType.UPGRADE);
        }

        // If they don't have a photo return the photo prompt
        if (!hasPhoto) {
            return Observable.just(BannerType.PHOTO_PROMPT);
        }

        // Reached only by paid members who have a photo. The rotation value is the APP_LAUNCH
        // event count.
        return AnalyticsManager.getInstance().getEventCount(EventType.APP_LAUNCH)
                .map(BannerTypeSelector.create(upgrades, messageHighlights, profileHighlights));
    }

    static BannerType selectBannerType(boolean hasMessageReadConfirmation,
                                              boolean hasMessageHighlight,
                                              boolean hasProfileHighlight,
                                              Integer rotation) {
        return chooseBannerType(hasMessageReadConfirmation, hasMessageHighlight, hasProfileHighlight, rotation);
    }

    /**
     * MRC appears only while it is not owned and on every third launch count (0, 3, 6...).
     * Otherwise the first missing highlight is offered. Returns null when nothing applies.
     * Example: rotation 4, no MRC and no message highlight gives MESSAGE_HIGHLIGHT.
     */
    private static BannerType chooseBannerType(boolean upgrades, boolean messageHighlights, boolean profileHighlights, long rotation) {
        // MRC Upgrade
        if (!upgrades && (rotation % 3) == 0) {
            return BannerType.MRC;
        }

        if (!messageHighlights) {
            return BannerType.MESSAGE_HIGHLIGHT;
        }

        if (!profileHighlights) {
            return BannerType.PROFILE_HIGHLIGHT;
        }

        return null;
    }
}
