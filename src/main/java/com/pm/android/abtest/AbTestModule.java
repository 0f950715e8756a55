/*
 * Supplies the PricingProvider binding; each providePricing() call returns a new
 * AbTestPricingProvider.
 */
package com.pm.android.abtest;

import com.pm.android.abtest.pricing.AbTestPricingProvider;
import com.pm.android.abtest.pricing.PricingProvider;

import dagger.Provides;

public class AbTestModule {

    @Provides
    public PricingProvider providePricing() {
        return new AbTestPricingProvider();
    }
}
