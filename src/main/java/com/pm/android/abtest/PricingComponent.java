/*
 * Exposes the pricing provider that DaggerPricingComponent builds and caches.
 */
package com.pm.android.abtest;

import com.pm.android.abtest.pricing.PricingProvider;

public interface PricingComponent {
    PricingProvider getPricing();
}
