package com.pm.android.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.android.activities.MyPhotosActivity;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.model.Upn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

/** Job 9: the banner picked for a free member without a photo, with and without a promotion, and its taps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class BannerJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        server.addMember("member", "abcd1234", "member@example.com", 1, 2, 30, "75025");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void freeMemberWithoutPhotoGetsPhotoPromptOrPromotion() {
        StubMemberSession.login(server, "member", "abcd1234");
        server.setPromotion(0, null, null, 0);
        assertEquals(BannerType.PHOTO_PROMPT, BannerProvider.loadBanners().toBlocking().first());
        server.setPromotion(7, "SAVE50", "Save 50%", 50);
        assertEquals(BannerType.PROMO, BannerProvider.loadBanners().toBlocking().first());
    }

    @Test
    public void bannerTapsOpenUpgradeOrPhotos() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerActionHandler actions = new BannerActionHandler(activity);
        actions.onUpgradeTimer();
        Intent upgrade = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(Upn.MobileHomeCtaUpgradeTimer.toString(), upgrade.getStringExtra("UPN"));
        actions.onOpenPhotos();
        assertEquals(MyPhotosActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
