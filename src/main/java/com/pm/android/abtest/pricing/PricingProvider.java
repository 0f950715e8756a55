/*
 * Chooses which PricingFormatter renders prices; AbTestPricingProvider decides by A/B cohort.
 */
package com.pm.android.abtest.pricing;

public interface PricingProvider {
    public PricingFormatter getFormatter();
}
