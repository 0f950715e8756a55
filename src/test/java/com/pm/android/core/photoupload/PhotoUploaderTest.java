/*
 * Uploads one generated JPEG three times through a single PhotoUploadManager as a logged-in
 * member, with a developer override on DevOverrideHolder that points the media host at the stub
 * server. Each upload's listener callbacks are gathered into a list. After each upload, the
 * member's primary photo id is read back through a self-profile request. The first upload becomes
 * primary, a second upload without set-main leaves it unchanged, and a third upload with set-main
 * makes the new photo primary. The override is set before the uploads and reset to null at the
 * end, because the holder is reached through the shared ServiceLocator.
 */
package com.pm.android.core.photoupload;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.net.Uri;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.android.core.data.DevOverride;
import com.pm.android.core.services.DevOverrideHolder;
import com.pm.android.services.ServiceLocator;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.profile.ProfileDetailLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

/** The upload chain with a stored override: no failure is reported for it; set-main makes the photo primary. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class PhotoUploaderTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        server.addMember("uploader", "abcd1234", "uploader@example.com", 2, 1, 30, "75025");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Records each callback as a string in the order it fires, with "success " followed by the
     * photo id, or "failure". It blocks until at least one callback has arrived; callers then
     * check that exactly one entry is present.
     */
    private static List<String> upload(PhotoUploadManager manager, File photo, boolean setMain) {
        List<String> calls = new ArrayList<>();
        manager.setGalleryPhoto(Uri.fromFile(photo));
        manager.upload(RuntimeEnvironment.getApplication(), new PhotoUploadManager.UploadListener() {
            @Override
            public void onSuccess(int photoId) {
                calls.add("success " + photoId);
            }

            @Override
            public void onFailure() {
                calls.add("failure");
            }
        }, setMain);
        StubMemberSession.await(() -> !calls.isEmpty());
        return calls;
    }

    /**
     * Runs a full self-profile fetch against the stub server and returns the media id of the
     * primary photo.
     */
    private static int primaryMediaId() {
        return StubMemberSession.fetch(new SelfProfileDetailRequest(ProfileDetailLevel.Everything))
                .getData().getProfile().getPrimaryPhoto().getMediaId();
    }

    @Test
    public void secondPhotoBecomesMainOnlyWhenAsked() throws Exception {
        StubMemberSession.login(server, "uploader", "abcd1234");
        DevOverride override = new DevOverride();
        override.setName("CUST");
        // The override's media host is what sends the upload to the stub server rather than to any
        // configured media host.
        override.setMediaHost(server.getHost());
        ServiceLocator.getInstance().get(DevOverrideHolder.class).setOverride(override);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Compresses a 40 by 30 ARGB bitmap to JPEG at quality 90, giving a real image file in
            // the app cache for the gallery Uri.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoUploadManager manager = new PhotoUploadManager(null);

        List<String> first = upload(manager, photo, false);
        assertEquals(1, first.size());
        // The member had no photos before, so the first upload must be the primary one, and its
        // success id must equal that primary id.
        int firstId = primaryMediaId();
        assertEquals("success " + firstId, first.get(0));

        List<String> second = upload(manager, photo, false);
        assertEquals(1, second.size());
        // Without set-main, the second upload leaves the primary id at firstId.
        assertEquals(firstId, primaryMediaId());

        List<String> third = upload(manager, photo, true);
        assertEquals(1, third.size());
        // With set-main true, the id reported to onSuccess is the one the profile now shows as
        // primary.
        assertEquals("success " + primaryMediaId(), third.get(0));
        ServiceLocator.getInstance().get(DevOverrideHolder.class).setOverride(null);
    }
}
