package com.pm.android.banner;

import com.pm.data.ApiResponse;

import rx.functions.Func1;

/** Maps the GetPromotionsResponse envelope response to a promo banner or default banner. */
final class PromoResponseMapper implements Func1 {
    /**
     * Holds no state, so one shared instance serves every response.
     */
    private static final PromoResponseMapper INSTANCE = new PromoResponseMapper();

    private PromoResponseMapper() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object response) {
        // Any input that is not an ApiResponse throws ClassCastException.
        return BannerProvider.toPromoBanner((ApiResponse) response);
    }
}
