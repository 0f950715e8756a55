/*
 * Picks the price formatter from an A/B test cohort. Any non-zero cohort type gets weekly pricing;
 * cohort zero, or a test that isn't loaded, gets monthly pricing.
 */
package com.pm.android.abtest.pricing;

import com.pm.android.abtest.AbTestManager;
import com.pm.model.test.AbTest;

public class AbTestPricingProvider implements PricingProvider {


    @Override
    public PricingFormatter getFormatter() {
        final AbTest abTest = AbTestManager.getInstance().getTest("Android Weekly RateCard (PMWEB-1280)");
        if (abTest != null && abTest.getCohortType() != 0) {
            return new WeeklyPricingFormatter();
        } else {
            return new MonthlyPricingFormatter();
        }
    }
}
