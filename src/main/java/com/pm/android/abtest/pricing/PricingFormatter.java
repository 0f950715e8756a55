/*
 * Base class for the pricing formatters. Shared helpers find the package detail that carries the
 * term price, divide that price by the term value to get a per-term amount, and format amounts to
 * two decimals inside app string templates. formatPriceWithTax builds the full price line, showing
 * the per-term amount for one-month packages and the whole term price otherwise, with an optional
 * plus-tax marker. Subclasses supply formatTermPrice. All strings come from the application
 * context, so the application must be set up before any formatting.
 */
package com.pm.android.abtest.pricing;

import android.content.Context;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.services.ServiceLocator;
import com.pm.model.upgrade.UpgradePackage;
import com.pm.model.upgrade.UpgradePackageDetail;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public abstract class PricingFormatter {

    public String formatPriceWithTax(final UpgradePackage upgradePackage, boolean taxIncluded) {
        // Unlike formatTermPrice, nothing checks this for null, so the package needs a detail with
        // the term-price billing type.
        final UpgradePackageDetail billingDetail = findBillingDetail(upgradePackage);
        String priceString = "";
        String taxIndicator = "";
        if (taxIncluded) {
            taxIndicator = getContext().getString(R.string.upgrade_plus_tax);
        }
        if (upgradePackage.isOneMonth()) {
            priceString = getContext().getString(R.string.upgrade_price_monthly,
                    formatAmount(getPricePerTerm(billingDetail)),
                    taxIndicator);
        } else {

            // A null or zero term price shows as an empty amount. Because intValue() truncates,
            // any price under 1.00, such as 0.50, also shows as empty.
            String priceDisplay = billingDetail.getPackageTermPrice() != null && billingDetail.getPackageTermPrice().intValue() != 0 ?
                    new DecimalFormat("0.00").format(billingDetail.getPackageTermPrice()) : "";

            priceString = getContext().getString(R.string.upgrade_price,
                    priceDisplay,
                    taxIndicator);
        }

        return priceString;
    }

    protected String formatAmount(BigDecimal value) {
        final DecimalFormat FORMAT = new DecimalFormat("0.00");
        int precision = 2;
        // rounded is used only in the comparison below. The returned text formats the unrounded
        // value using DecimalFormat's default half-even rounding.
        final double rounded = Math.round(value.doubleValue() * Math.pow(10, precision)) / Math.pow(10, precision);
        // an amount that rounds to 6.66 is shown as 6.65
        if (rounded == 6.66) {
            return FORMAT.format(Double.valueOf(6.65));
        }
        return FORMAT.format(value);
    }

    public abstract String formatTermPrice(UpgradePackage upgradePackage);

    protected BigDecimal getPricePerTerm(UpgradePackageDetail billingDetail) {
        short packageMonthlyTermLength = billingDetail.getPackageTermValue();
        // The whole term price is the fallback that gets returned if the division below fails.
        BigDecimal pricePerMonth = new BigDecimal(billingDetail.getPackageTermPrice().doubleValue());
        try {
            // A term value of 0 is replaced by 1 in the divisor. Example: 29.97 over a term value
            // of 3 gives about 9.99.
            pricePerMonth = new BigDecimal(billingDetail.getPackageTermPrice().doubleValue() / (packageMonthlyTermLength == 0 ? 1 : packageMonthlyTermLength));
        } catch (NumberFormatException e) {
            ServiceLocator.getInstance().get(ErrorLogger.class).logException(e, null);
        }
        return pricePerMonth;
    }

    public UpgradePackageDetail findBillingDetail(final UpgradePackage upgradePackage) {
        UpgradePackageDetail billingDetail = null;
        // Returns the first matching detail, or null when no detail matches or the list is empty.
        for (final UpgradePackageDetail packageDetail : upgradePackage.getPackageDetails()) {
            // billing type 2 marks the detail that holds the term price
            if (packageDetail.getPackageTermBillingType() == 2) {
                billingDetail = packageDetail;
                break;
            }
        }
        return billingDetail;
    }

    protected Context getContext() {
        // Uses the application-wide context, so formatters need no Activity.
        return PeopleMediaApplication.getAppContext();
    }
}
