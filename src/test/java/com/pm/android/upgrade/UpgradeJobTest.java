/*
 * Runs the upgrade screen against a StubServer that the class shares. It covers the rate card,
 * card entry, a declined payment, an accepted payment with its receipt, one-click purchases from a
 * card on file, and the upsell that replaces a one-month package. payFor selects a rate-card row
 * and fills in the card form; payForThreeMonths first checks the prices on row 2. awaitReceipt
 * waits for a filled receipt. Tests then check the request the server logged last, through
 * lastUpgrade, and the member's paid status, through isPaid. Payments are declined unless the test
 * calls acceptPayments for that member. Because request logs build up across tests, some tests
 * record counts first and compare against them.
 */
package com.pm.android.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.android.activities.MyPhotosActivity;
import com.pm.android.memberdata.ProfileCache;
import com.pm.data.request.MessageSummaryRequest;
import com.pm.data.request.SendMessageRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.data.request.UpgradeMemberRequest;
import com.pm.model.core.SortDirection;
import com.pm.model.interaction.MessageFolder;
import com.pm.model.interaction.MessageGrouping;
import com.pm.model.interaction.MessageSortType;
import com.pm.model.member.MemberStatusExtensions;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StubServer;

/** Rate card, card details, the stand-in's decline; the receipt only when the test lets billing accept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class UpgradeJobTest {

    private static StubServer server;
    /**
     * The encoded id returned for waiter, used as the pending message's recipient and as the
     * profile id passed to the upgrade screen.
     */
    private static String waiterId;

    @BeforeClass
    public static void startServer() throws Exception {
        // The spinner property is set before any test builds a spinner, and stopServer clears it
        // so it does not carry over to later test classes in the same JVM.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        server = StubMemberSession.startServer();
        server.addMember("buyer", "abcd1234", "buyer@example.com", 2, 1, 30, "75025");
        server.addMember("payer", "abcd1234", "payer@example.com", 2, 1, 30, "75025");
        server.addMember("upsold", "abcd1234", "upsold@example.com", 2, 1, 30, "75025");
        server.addMember("lapsed", "abcd1234", "lapsed@example.com", 2, 1, 30, "75025");
        // Every member added here except waiter is the buyer in exactly one test.
        waiterId = server.addMember("waiter", "abcd1234", "waiter@example.com", 1, 2, 33, "75025");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
    }

    /** Picks the 3-month package on the rate card and pays with a card; returns the activity. */
    private static UpgradeActivity payForThreeMonths(UpgradeActivity activity) {
        // The rate card fills asynchronously; this waits until the package list has at least one
        // row.
        StubMemberSession.await(() -> {
            LinearLayout rows = activity.findViewById(R.id.upgradepackageselection_layout_packagelist);
            return rows != null && rows.getChildCount() > 0;
        });
        // Package rows alternate with separators, so child 0 is the first package, 1 a separator
        // and 2 the second package, which is the three-month one.
        LinearLayout rows = activity.findViewById(R.id.upgradepackageselection_layout_packagelist);
        // each package row is followed by a separator; prices come from the pricing formatter
        assertEquals("$24.99/month for 3 months", ((TextView) rows.getChildAt(2).findViewById(R.id.upgrade_package_plan_text)).getText().toString());
        // The total is the monthly price times the months: 3 × $24.99 = $74.97.
        assertEquals("$74.97", ((TextView) rows.getChildAt(2).findViewById(R.id.upgrade_payment_detail)).getText().toString());
        // Waits until the screen has logged its upgrade impression with the server before paying.
        StubMemberSession.await(() -> !server.getRequests("LogUpgradeImpression").isEmpty());
        payFor(activity, 2);
        // The three-month row selects package id 101.
        assertEquals(101, activity.getPackageId());
        return activity;
    }

    /** Picks the package in this row of the rate card and pays with a card. */
    private static void payFor(UpgradeActivity activity, int row) {
        // rows must have more than row children, or getChildAt(row) below would return null.
        StubMemberSession.await(() -> {
            LinearLayout rows = activity.findViewById(R.id.upgradepackageselection_layout_packagelist);
            return rows != null && rows.getChildCount() > row;
        });
        ((LinearLayout) activity.findViewById(R.id.upgradepackageselection_layout_packagelist)).getChildAt(row).performClick();
        activity.findViewById(R.id.upgradeselectplan_button_continue).performClick();
        StubMemberSession.await(() -> activity.findViewById(R.id.upgradepaymentinformation_edittext_cardnumber) != null);

        ((EditText) activity.findViewById(R.id.upgradepaymentinformation_edittext_cardnumber)).setText("4111111111111111");
        ((EditText) activity.findViewById(R.id.upgradepaymentinformation_edittext_cardholdername)).setText("Ann Buyer");
        ((Spinner) activity.findViewById(R.id.upgradepaymentinformation_spinner_expirationmonth)).setSelection(4);
        ((Spinner) activity.findViewById(R.id.upgradepaymentinformation_spinner_expirationyear)).setSelection(8);
        ((EditText) activity.findViewById(R.id.upgradepaymentinformation_edittext_cvn)).setText("123");
        ((EditText) activity.findViewById(R.id.upgradepaymentinformation_edittext_billingzipcode)).setText("75025");
        // The expiry spinners are set by position (4 and 8), not by value, so the tests compare
        // the sent expiry with earlier sent values instead of fixed numbers.
        activity.findViewById(R.id.upgradepaymentinformation_button_continue).performClick();
    }

    private static void awaitReceipt(UpgradeActivity activity) {
        // A receipt is complete only when its fragment, tagged with the class's simple name, is
        // attached and the reference number has text; the fragment alone may appear before the
        // number is filled in.
        StubMemberSession.await(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(UpgradeReceiptFragment.class.getSimpleName()) != null
                && activity.findViewById(R.id.upgradereceipt_referencenumber) != null
                && ((TextView) activity.findViewById(R.id.upgradereceipt_referencenumber)).getText().length() > 0);
    }

    private static JsonObject lastUpgrade() {
        List<JsonObject> upgrades = server.getRequests("UpgradeMember");
        // Returns the most recent UpgradeMember request; get throws if the server has logged none.
        return upgrades.get(upgrades.size() - 1);
    }

    private static boolean isPaid() {
        // Paid status is read from a fresh Basics profile fetch, not from the cached profile.
        return MemberStatusExtensions.IsPaidMember(StubMemberSession.fetch(
                new SelfProfileDetailRequest(ProfileDetailLevel.Basics)).getData().getStatus());
    }

    @Test
    public void paymentIsDeclinedAndTheMemberStaysFree() {
        StubMemberSession.login(server, "buyer", "abcd1234");
        ActivityController<UpgradeActivity> controller = Robolectric.buildActivity(UpgradeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class)).setup();
        // buyer never gets acceptPayments, so this payment is declined.
        payForThreeMonths(controller.get());
        StubMemberSession.await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The decline shows up as an AlertDialog whose message is checked word for word.
            return dialog != null && "Your payment was declined.".equals(shadowOf(dialog).getMessage().toString());
        });
        assertFalse(isPaid());
        // The count of UpgradeMember requests so far is kept so that the retry below can be found
        // after them.
        List<JsonObject> upgrades = server.getRequests("UpgradeMember");
        JsonObject sent = lastUpgrade();
        assertEquals("4111111111111111", sent.get("CreditCardNumber").getAsString());
        assertEquals("Ann Buyer", sent.get("CardholderName").getAsString());
        assertEquals("123", sent.get("CvnCode").getAsString());
        assertEquals("75025", sent.get("ZipPostalCode").getAsString());
        // Card entry on the form sends AttemptOneClickPurchase as false; the one-click path sends
        // true.
        assertFalse(sent.get("AttemptOneClickPurchase").getAsBoolean());

        // back on the form later, the card details come back as entered
        controller.pause().resume();
        // After pause and resume, Continue is pressed again without re-entering anything, so the
        // second request only has what the form kept.
        controller.get().findViewById(R.id.upgradepaymentinformation_button_continue).performClick();
        StubMemberSession.await(() -> server.getRequests("UpgradeMember").size() > upgrades.size());
        // The index upgrades.size() is the first request after those already counted; with one
        // earlier request, the retry is at index 1.
        JsonObject again = server.getRequests("UpgradeMember").get(upgrades.size());
        assertEquals(sent.get("ExpirationMonth"), again.get("ExpirationMonth"));
        // Equal expiry fields in both requests show that the spinner selections survived the pause
        // and resume.
        assertEquals(sent.get("ExpirationYear"), again.get("ExpirationYear"));
    }

    @Test
    public void acceptedPaymentShowsTheReceiptSendsThePendingMessageAndReturnsThenOneClickBuysAFeature() {
        StubMemberSession.login(server, "payer", "abcd1234");
        // This member's payment is accepted, so the flow below ends on the receipt.
        server.acceptPayments("payer");
        SendMessageRequest pending = new SendMessageRequest();
        pending.setText("Hi there");
        MemberProfile recipient = new MemberProfile();
        recipient.setEncodedMemberId(waiterId);
        // The pending message goes to waiter; after the upgrade it should show up in waiter's
        // inbox.
        pending.setRecipient(recipient);
        // The extras carry the message as JSON, the activity to return to after the receipt, and
        // the profile id that the waiting banner is built from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class)
                .putExtra("keyPendingMessage", UpgradeActivity.buildMessageJson(pending))
                .putExtra("OriginalActivity", MyPhotosActivity.class.getName())
                .putExtra("EncodedMemberProfileId", waiterId);
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        // Waits for the banner that shows the waiting member's name before paying.
        StubMemberSession.await(() -> activity.findViewById(R.id.member_waiting) != null && "waiter is waiting to hear from you!"
                .equals(((TextView) activity.findViewById(R.id.member_waiting)).getText().toString()));
        payForThreeMonths(activity);
        awaitReceipt(activity);
        // The receipt amount matches the three-month total from the rate card.
        assertEquals("$74.97", ((TextView) activity.findViewById(R.id.upgradereceipt_paymentamount)).getText().toString());
        // Kept so the later one-click receipt can be checked for a different reference number.
        String firstReceipt = ((TextView) activity.findViewById(R.id.upgradereceipt_referencenumber)).getText().toString();
        assertTrue(isPaid());
        // the receipt refreshes the cached profile
        StubMemberSession.await(() -> MemberStatusExtensions.IsPaidMember(ProfileCache.getInstance().getMemberStatus()));

        StubMemberSession.login(server, "waiter", "abcd1234");
        // After logging in as waiter, the inbox must hold exactly one message, the pending one
        // sent once the payment went through.
        StubMemberSession.await(() -> StubMemberSession.fetch(inbox()).getData().getMessages().size() == 1);

        activity.findViewById(R.id.upgradereceipt_button_continue).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        // Continue on the receipt returns to the activity named in OriginalActivity.
        assertEquals(MyPhotosActivity.class.getName(), back.getComponent().getClassName());

        // later, read confirmation (a premium feature) is bought with one click from the card on file
        StubMemberSession.login(server, "payer", "abcd1234");
        // PreferedPackageType asks the screen for the read-confirmation feature instead of the
        // subscription rate card.
        UpgradeActivity premium = Robolectric.buildActivity(UpgradeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UpgradeActivity.class).putExtra("PreferedPackageType", "MessageReadConfirmation")).setup().get();
        StubMemberSession.await(() -> premium.findViewById(R.id.premiumFeatureTitle) != null && "Message Read Confirmation"
                .equals(((TextView) premium.findViewById(R.id.premiumFeatureTitle)).getText().toString()));
        assertEquals("$9.99/month", ((TextView) premium.findViewById(R.id.premiumFeatureBaseMonthlyPrice)).getText().toString());
        // The one-click section is visible because payer now has a card on file from the purchase
        // above.
        assertEquals(View.VISIBLE, premium.findViewById(R.id.premiumFeatureOneClick).getVisibility());
        // The card on file is shown masked, with only its last four digits.
        assertEquals("************1111", ((TextView) premium.findViewById(R.id.upgradepaymentconfirmation_textview_maskedcardnumber)).getText().toString());
        premium.findViewById(R.id.upgradepaymentconfirmation_button_upgrade).performClick();
        awaitReceipt(premium);
        // The feature purchase goes out as one-click with product 300.
        assertTrue(lastUpgrade().get("AttemptOneClickPurchase").getAsBoolean());
        assertEquals("300", lastUpgrade().get("Product").getAsString());
        // each order has its own receipt number
        assertNotEquals(firstReceipt, ((TextView) premium.findViewById(R.id.upgradereceipt_referencenumber)).getText().toString());
        // The purchased feature appears on the member's full profile.
        assertTrue(StubMemberSession.fetch(new SelfProfileDetailRequest(ProfileDetailLevel.Everything))
                .getData().getProfile().hasMessageReadConfirmation());
    }

    @Test
    public void oneMonthIsValidatedFirstAndTheUpsellReplacesIt() {
        StubMemberSession.login(server, "upsold", "abcd1234");
        server.acceptPayments("upsold");
        int upgrades = server.getRequests("UpgradeMember").size();
        // The server is shared across tests, so request counts are recorded first and compared as
        // differences, not as absolute numbers.
        int validations = server.getRequests("ValidateBilling").size();
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class)).setup().get();
        // Row 0 is the first package on the rate card; paying for it leads to the replacement
        // offer instead of a charge.
        payFor(activity, 0);
        StubMemberSession.await(() -> activity.findViewById(R.id.replacement_yesbutton) != null);
        // Exactly one ValidateBilling call and no UpgradeMember call yet: the card was validated
        // but not charged before the upsell was shown.
        assertEquals(validations + 1, server.getRequests("ValidateBilling").size());
        assertEquals(upgrades, server.getRequests("UpgradeMember").size());
        // The replacement offers a 6-month subscription.
        assertEquals("6 month subscription", ((TextView) activity.findViewById(R.id.replacement_subscription)).getText().toString());

        activity.findViewById(R.id.replacement_yesbutton).performClick();
        awaitReceipt(activity);
        // Accepting the upsell charges product 102, not the package picked on row 0.
        assertEquals("102", lastUpgrade().get("Product").getAsString());
    }

    @Test
    public void lapsedMemberWithACardOnFileBuysWithOneClickOnlyOnceTheTestAcceptsPayments() {
        StubMemberSession.login(server, "lapsed", "abcd1234");
        // an earlier accepted payment put the card on file; then the subscription lapsed
        server.acceptPayments("lapsed");
        // The earlier purchase is made directly through the API with package 100, which puts the
        // card on file without using the screen.
        UpgradeMemberRequest earlier = new UpgradeMemberRequest();
        earlier.setPackageId(100);
        earlier.setCreditCardNumber("4111111111111111");
        earlier.setCardholderName("Ann Buyer");
        assertTrue(StubMemberSession.fetch(earlier).getData().getUpgraded());
        // lapseSubscription ends the paid status while the card stays on file, as the one-click
        // screen below shows.
        server.lapseSubscription("lapsed");
        assertFalse(isPaid());

        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class)).setup().get();
        StubMemberSession.await(() -> {
            LinearLayout rows = activity.findViewById(R.id.upgradepackageselection_layout_packagelist);
            return rows != null && rows.getChildCount() > 2;
        });
        ((LinearLayout) activity.findViewById(R.id.upgradepackageselection_layout_packagelist)).getChildAt(2).performClick();
        activity.findViewById(R.id.upgradeselectplan_button_continue).performClick();
        // A member with a card on file goes from the rate card straight to the one-click fragment
        // instead of the card form.
        StubMemberSession.await(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(UpgradeOneClickPaymentFragment.class.getSimpleName()) != null
                && activity.findViewById(R.id.upgradepaymentconfirmation_textview_maskedcardnumber) != null);
        assertEquals("************1111", ((TextView) activity.findViewById(R.id.upgradepaymentconfirmation_textview_maskedcardnumber)).getText().toString());
        // The one-click screen shows the cardholder name stored with the earlier purchase.
        assertEquals("Ann Buyer", ((TextView) activity.findViewById(R.id.upgradepaymentconfirmation_textview_cardholdername)).getText().toString());

        activity.findViewById(R.id.upgradepaymentconfirmation_button_upgrade).performClick();
        // The test expects the acceptance given before the earlier purchase not to cover this one,
        // so this one-click attempt is declined.
        StubMemberSession.await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && "Your payment was declined.".equals(shadowOf(dialog).getMessage().toString());
        });
        assertTrue(lastUpgrade().get("AttemptOneClickPurchase").getAsBoolean());
        assertFalse(isPaid());

        // Accepting payments again and pressing upgrade once more leads to the receipt for product
        // 101, the row-2 package, and the member is paid again.
        server.acceptPayments("lapsed");
        activity.findViewById(R.id.upgradepaymentconfirmation_button_upgrade).performClick();
        awaitReceipt(activity);
        assertEquals("101", lastUpgrade().get("Product").getAsString());
        assertTrue(isPaid());
    }

    /**
     * Builds a request for page 1 of the inbox, 25 per page, newest first and ungrouped; the
     * upgrade test uses it to count waiter's messages.
     */
    private static MessageSummaryRequest inbox() {
        MessageSummaryRequest request = new MessageSummaryRequest();
        request.setFolder(MessageFolder.Inbox);
        request.setGrouping(MessageGrouping.None);
        request.setSortType(MessageSortType.None);
        request.setSortDirection(SortDirection.Descending);
        request.setPage(1);
        request.setPageSize(25);
        return request;
    }
}
