/*
 * Checks the rate card's price text for a six-month package under each cohort of one A/B test.
 * Cohorts reach AbTestManager through onResponse, the same entry a fetched answer takes, and
 * price() formats SIX_MONTHS through a pricing component built by Dagger. After every test an
 * empty response resets the process-wide manager, so no test sees another test's cohort.
 */
package com.pm.android.abtest;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.pm.android.StubMemberSession;
import com.pm.android.home.HomeActivity;
import com.pm.data.ApiResponse;
import com.pm.data.request.AbTestRequest;
import com.pm.model.test.AbTestResponse;
import com.pm.model.upgrade.UpgradePackage;
import com.pm.start.StubBackend;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** The rate card's price text: weekly for the test's cohort, monthly otherwise. */
@RunWith(RobolectricTestRunner.class)
public class PricingCohortTest {

    /**
     * A six-month package priced at 59.94 over a term value of 6; 59.94 / 6 = 9.99, the figure in
     * the monthly text.
     */
    private static final UpgradePackage SIX_MONTHS = new Gson().fromJson(
            "{\"IsOneMonth\":false,\"PackageMonthlyTermLength\":6,\"PackageDetails\":"
                    + "[{\"PackageTermBillingType\":2,\"PackageTermPrice\":59.94,\"PackageTermValue\":6}]}",
            UpgradePackage.class);

    /**
     * The test name that priceForCohort sends and getTest looks up; any other string would leave
     * no matching test.
     */
    private static final String TEST = "Android Weekly RateCard (PMWEB-1280)";

    @BeforeClass
    public static void startServer() throws Exception {
        // Brings the backend up before any test in the class runs.
        StubBackend.server();
    }

    /** The tests are a process-wide singleton: later tests see no cohort, as before any fetch. */
    @After
    public void dropTests() {
        AbTestManager.getInstance().onResponse(new ApiResponse<>(new AbTestRequest(false), new AbTestResponse()));
    }

    private static String price() {
        // Builds the component anew on each call and formats SIX_MONTHS with whatever cohort the
        // manager holds at that moment.
        return DaggerPricingComponent.builder().build().getPricing().getFormatter().formatTermPrice(SIX_MONTHS);
    }

    private static String priceForCohort(int cohort) {
        // For cohort 1 the JSON reads {"ActiveCohorts":[{"TestName":...,"CohortType":1}]}, which
        // is one test in one cohort.
        AbTestResponse tests = new Gson().fromJson("{\"ActiveCohorts\":[{\"TestName\":\"" + TEST
                + "\",\"CohortType\":" + cohort + "}]}", AbTestResponse.class);
        AbTestManager.getInstance().onResponse(new ApiResponse<>(new AbTestRequest(false), tests));
        return price();
    }

    /** The home screen fetches the member's tests from the server; the cohort decides the price text. */
    @Test
    public void homeFetchesTheCohortThatDecidesThePrice() throws Exception {
        StubServer server = StubBackend.server();
        StubMemberSession.login(server, StubBackend.USERNAME, StubBackend.PASSWORD);
        // Clears any cohort held from login or from earlier tests, so only a fetch made by Home
        // can make getTest non-null.
        dropTests();
        // Counts requests before Home starts; the wait needs a count above this number.
        int asked = server.getRequests("AbTests").size();
        Robolectric.buildActivity(HomeActivity.class).setup();
        StubMemberSession.await(() -> server.getRequests("AbTests").size() > asked && AbTestManager.getInstance().getTest(TEST) != null);
        // The server may assign either cohort, so the expected text follows the cohort received: 1
        // gives the weekly text and any other value the monthly one.
        boolean weekly = AbTestManager.getInstance().getTest(TEST).getCohortType() == 1;
        assertEquals(weekly ? "$2.50/week for 6 months" : "$9.99/month for 6 months", price());
    }

    @Test
    public void weeklyCohortSeesWeeklyPrice() {
        // Cohort 1 is the weekly cohort.
        assertEquals("$2.50/week for 6 months", priceForCohort(1));
    }

    @Test
    public void otherCohortSeesMonthlyPrice() {
        // Cohort 0, like any value other than 1, gets the monthly text.
        assertEquals("$9.99/month for 6 months", priceForCohort(0));
    }
}
