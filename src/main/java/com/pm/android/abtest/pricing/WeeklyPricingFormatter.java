/*
 * Formats a package's price as a weekly amount. The base class's per-term price is divided by 4
 * and shown either as per week for one month or as per week across the package's month count.
 * Returns null when no billing detail matches.
 */
package com.pm.android.abtest.pricing;

import com.peoplemedia.singleparentmeet.R;
import com.pm.model.upgrade.UpgradePackage;
import com.pm.model.upgrade.UpgradePackageDetail;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class WeeklyPricingFormatter extends PricingFormatter {

    @Override
    public String formatTermPrice(UpgradePackage upgradePackage) {

        final UpgradePackageDetail billingDetail = findBillingDetail(upgradePackage);
        if (billingDetail == null) {
            return null;
        }
        String termCost;

        final BigDecimal pricePerMonth = getPricePerTerm(billingDetail);
        // Example: 39.96 per month gives 9.99 per week. This uses a plain DecimalFormat rather
        // than formatAmount.
        BigDecimal pricePerWeek = new BigDecimal(pricePerMonth.doubleValue() / 4);
        final String cost = new DecimalFormat("0.00").format(pricePerWeek);

        if (upgradePackage.isOneMonth()) {
            termCost = getContext().getString(R.string.pricing_per_week_for_one_month,
                    cost);
        } else {
            termCost = getContext().getString(R.string.pricing_per_week_for_n_months,
                    cost,
                    upgradePackage.getPackageMonthlyTermLength());
        }

        return termCost;
    }

}
