/*
 * Forwards each banner type emitted by BannerProvider.loadBanners to the view model.
 */
package com.pm.android.banner;

import rx.functions.Action1;

/** Sets the banner type on the view model for consumption. */
final class BannerTypeConsumer implements Action1 {
    private final BannerViewModel viewModel;

    private BannerTypeConsumer(BannerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public static Action1 create(BannerViewModel viewModel) {
        return new BannerTypeConsumer(viewModel);
    }

    @Override
    public void call(Object type) {
        // A null type, which the selector can return, passes the cast and clears the stored banner
        // type.
        viewModel.onBannerTypeLoaded((BannerType) type);
    }
}
