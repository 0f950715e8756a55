package com.pm.databinding;

import android.view.View;

/**
 * Binding of the banner_ad layout (included by fragment_home): the same views, variables and
 * click as the upgrade banner.
 */
public class BannerAdBinding extends BannerUpgradeBinding {

    public BannerAdBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }

    public static BannerAdBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if ("layout/banner_ad_0".equals(view.getTag())) {
            return new BannerAdBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
