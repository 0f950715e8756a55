package com.pm.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.android.activities.MyPhotosActivity;
import com.pm.android.core.data.MyPhotosOptionMenuItems;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.profile.ProfileDetailLevel;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import stub.server.StubServer;

/** Job 21: a gallery photo goes through PhotoUploadManager/PhotoUploader to the media upload and shows in the grid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class MyPhotosJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        server.addMember("snapper", "abcd1234", "snapper@example.com", 2, 1, 30, "75025");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void galleryPhotoIsUploadedAndShown() throws Exception {
        StubMemberSession.login(server, "snapper", "abcd1234");
        MyPhotosActivity activity = Robolectric.buildActivity(MyPhotosActivity.class).setup().get();
        MyPhotosFragment fragment = (MyPhotosFragment) activity.getSupportFragmentManager().getFragments().get(0);
        GridView grid = activity.findViewById(R.id.myphotos_photogridview);
        StubMemberSession.await(() -> grid.getAdapter() != null);
        assertEquals(0, grid.getAdapter().getCount());

        fragment.onOptionsItemSelected(new RoboMenuItem(MyPhotosOptionMenuItems.Upload.getId()));
        StubMemberSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag("Upload Photo") != null);
        GenericDialog dialog = (GenericDialog) activity.getSupportFragmentManager().findFragmentByTag("Upload Photo");
        dialog.getContentView().findViewById(R.id.btn_from_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        StubMemberSession.await(() -> grid.getAdapter().getCount() == 1);
        assertTrue(StubMemberSession.fetch(new SelfProfileDetailRequest(ProfileDetailLevel.Everything))
                .getData().getProfile().getPrimaryPhoto().getMediaId() > 0);
    }
}
