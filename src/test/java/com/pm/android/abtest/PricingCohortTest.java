package com.pm.android.abtest;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.pm.data.ApiResponse;
import com.pm.data.request.AbTestRequest;
import com.pm.model.test.AbTestResponse;
import com.pm.model.upgrade.UpgradePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rate card's price text: weekly for the test's cohort, monthly otherwise. */
@RunWith(RobolectricTestRunner.class)
public class PricingCohortTest {

    private static final UpgradePackage SIX_MONTHS = new Gson().fromJson(
            "{\"IsOneMonth\":false,\"PackageMonthlyTermLength\":6,\"PackageDetails\":"
                    + "[{\"PackageTermBillingType\":2,\"PackageTermPrice\":59.94,\"PackageTermValue\":6}]}",
            UpgradePackage.class);

    private static String priceForCohort(int cohort) {
        AbTestResponse tests = new Gson().fromJson("{\"ActiveCohorts\":[{\"TestName\":"
                + "\"Android Weekly RateCard (PMWEB-1280)\",\"CohortType\":" + cohort + "}]}", AbTestResponse.class);
        AbTestManager.getInstance().onResponse(new ApiResponse<>(new AbTestRequest(false), tests));
        return DaggerPricingComponent.builder().build().getPricing().getFormatter().formatTermPrice(SIX_MONTHS);
    }

    @Test
    public void weeklyCohortSeesWeeklyPrice() {
        assertEquals("$2.50/week for 6 months", priceForCohort(1));
    }

    @Test
    public void otherCohortSeesMonthlyPrice() {
        assertEquals("$9.99/month for 6 months", priceForCohort(0));
    }
}
