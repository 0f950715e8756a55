/*
 * Forwards each promotions response, observed on the main thread, to the view model for storing.
 */
package com.pm.android.banner;

import com.pm.data.ApiResponse;

import rx.functions.Action1;

/** Passes the promo response to the view model. */
final class PromoConsumer implements Action1 {
    private final BannerViewModel viewModel;

    private PromoConsumer(BannerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public static Action1 create(BannerViewModel viewModel) {
        return new PromoConsumer(viewModel);
    }

    @Override
    public void call(Object response) {
        // Emitted values must be ApiResponse instances; null passes the cast and keeps the old
        // promotion.
        viewModel.onPromotionResponse((ApiResponse) response);
    }
}
