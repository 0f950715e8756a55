/*
 * Formats a package's price as a monthly amount. It divides the billing detail's term price by the
 * term value, then shows either "per month" alone for one-month packages or "per month" together
 * with the package's month count. Returns null when no billing detail matches.
 */
package com.pm.android.abtest.pricing;

import com.peoplemedia.singleparentmeet.R;
import com.pm.model.upgrade.UpgradePackage;
import com.pm.model.upgrade.UpgradePackageDetail;

import java.math.BigDecimal;

public class MonthlyPricingFormatter extends PricingFormatter {
    @Override
    public String formatTermPrice(final UpgradePackage upgradePackage) {
        final UpgradePackageDetail billingDetail = findBillingDetail(upgradePackage);
        if (billingDetail == null) {
            return null;
        }
        String termCost;

        // Example: a 59.94 term price over a term value of 6 gives 9.99.
        final BigDecimal pricePerMonth = getPricePerTerm(billingDetail);
        final String cost = formatAmount(pricePerMonth);

        if (upgradePackage.isOneMonth()) {
            termCost = getContext().getString(R.string.pricing_per_month,
                    cost);
        } else {
            termCost = getContext().getString(R.string.pricing_per_month_for_n_months,
                    cost,
                    upgradePackage.getPackageMonthlyTermLength());
        }

        return termCost;
    }

}
