/*
 * Runs Home against this class's own server for three member states and checks the banner's text
 * and the screen its tap starts. The server is created here and stopped after the class, and its
 * members are added once and reused by each login. Each case goes through tapBanner, which logs
 * in, optionally records a photo, builds Home, waits for the expected text and clicks.
 */
package com.pm.android.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.android.activities.MyPhotosActivity;
import com.pm.android.core.services.KeyValueStore;
import com.pm.android.home.HomeActivity;
import com.pm.android.services.ServiceLocator;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.model.upgrade.UpgradePackageType;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

/** Home's banner of each member state (the upgrade countdown: HomeJobTest) and the screen its tap opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class BannerJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // A server for this class alone, so the promotion set below reaches no other test class.
        server = StubMemberSession.startServer();
        server.addMember("member", "abcd1234", "member@example.com", 1, 2, 30, "75025");
        server.addMember("paid", "abcd1234", "paid@example.com", 1, 2, 30, "75025");
        // Only this member is made paid.
        server.makePaid("paid");
        // A new member in the area keeps Home on its cards, above which the banner stands.
        server.addMember("anna", "abcd1234", "anna@example.com", 2, 1, 30, "75025");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void eachBannerShowsItsTextAndOpensItsScreen() {
        // A member without a recorded photo gets the photo prompt, whose tap opens
        // MyPhotosActivity.
        Intent photos = tapBanner("member", false, R.string.banner_photo_prompt);
        assertEquals(MyPhotosActivity.class.getName(), photos.getComponent().getClassName());

        // The paid member with a photo gets the read-confirmation banner, whose tap opens
        // UpgradeActivity with the package type's name as PreferedPackageType.
        Intent readConfirmation = tapBanner("paid", true, R.string.banner_mrc);
        assertEquals(UpgradeActivity.class.getName(), readConfirmation.getComponent().getClassName());
        assertEquals(UpgradePackageType.MessageReadConfirmation.toString(), readConfirmation.getStringExtra("PreferedPackageType"));

        // Set after the first two taps so those see no promotion; the same member who first saw
        // the photo prompt now sees the promo text, formatted with "50".
        server.setPromotion(7, "SAVE50", "Save 50%", 50);
        Intent promo = tapBanner("member", false, R.string.banner_promo, "50");
        assertEquals(UpgradeActivity.class.getName(), promo.getComponent().getClassName());
    }

    /** Logs in, opens Home, waits for its banner to show the text; returns the screen its tap starts. */
    private static Intent tapBanner(String username, boolean photo, int text, Object... args) {
        StubMemberSession.login(server, username, "abcd1234");
        if (photo) {
            // A thumbnail URL stored under lastKnownThumb is how this test gives the member a
            // photo.
            ServiceLocator.getInstance().get(KeyValueStore.class).put("lastKnownThumb", server.getHost() + "/thumb.jpg", 0L);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup banner = home.findViewById(R.id.banner_ad_view);
        // Relies on the banner's title being its first child.
        TextView title = (TextView) banner.getChildAt(0);
        // Formats the string resource with the given args, such as banner_promo with "50".
        String expected = RuntimeEnvironment.getApplication().getString(text, args);

        // Waits until the banner is visible and shows exactly that text, since the banner fills in
        // after Home is set up.
        StubMemberSession.await(() -> banner.isShown() && expected.contentEquals(title.getText()));
        banner.performClick();
        // Returns the intent the click started, which the shadow captures instead of launching.
        return shadowOf(home).getNextStartedActivity();
    }
}
