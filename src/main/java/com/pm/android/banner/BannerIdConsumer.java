/*
 * Adapts the countdown observable to the view model by forwarding each emitted value as the new
 * banner id.
 */
package com.pm.android.banner;

import rx.functions.Action1;

/** Sets the banner id on the view model. */
final class BannerIdConsumer implements Action1 {
    private final BannerViewModel viewModel;

    private BannerIdConsumer(BannerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public static Action1 create(BannerViewModel viewModel) {
        return new BannerIdConsumer(viewModel);
    }

    @Override
    public void call(Object bannerId) {
        // Each value must be a non-null Long, because it is unboxed into setBannerId.
        viewModel.onBannerIdChanged((Long) bannerId);
    }
}
