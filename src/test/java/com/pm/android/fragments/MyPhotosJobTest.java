/*
 * Drives MyPhotosActivity through every upload source it offers (gallery, camera, Facebook import)
 * and through a failed upload. Robolectric's activity-result shadows play the external apps.
 * uploadFrom opens the upload dialog, writes a small JPEG where the chosen source would put it,
 * and returns the matching result. MediaStoreProvider, registered under MediaStore.AUTHORITY,
 * makes the camera's output uri writable. The grid adapter and the server-side profile are polled
 * to see each outcome. The single test is strictly ordered: photo counts, review state and the
 * first photo's media id carry from one step to the next.
 */
package com.pm.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.android.activities.MyPhotosActivity;
import com.pm.android.core.data.MyPhotosOptionMenuItems;
import com.pm.android.facebook.FacebookImportActivity;
import com.pm.android.networklib.core.auth.AuthTokenManager;
import com.pm.android.profile.ProfilePhotosActivity;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.profile.ProfileDetailLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

/** A gallery or camera photo goes through PhotoUploadManager/PhotoUploader to the media upload and shows in the grid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class MyPhotosJobTest {

    /**
     * Started and seeded once per class, then stopped in stopServer.
     */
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

    /**
     * The device's media store. For an app that targets an SDK before 30, the platform asks it to scan the
     * file:// uri handed to the camera, and the camera gets back a content uri that writes to that file.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The path from the n-th call sits at index n-1, because call hands out ids starting at 1.
         * For example, the first call stores its path at index 0 and returns .../files/1, and
         * openFile on that uri parses 1 and opens paths.get(0).
         */
        private final List<String> paths = new ArrayList<>();

        /**
         * The method name and extras are ignored. Every call records its path and answers with a
         * Files content uri whose id is the new size of the list.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            paths.add(path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), paths.size()));
            return out;
        }

        /**
         * Only ids 1 to paths.size() resolve. The mode string goes through parseMode, so the "w"
         * that openOutputStream asks for opens the file for writing.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(paths.get((int) ContentUris.parseId(uri) - 1)), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * The remaining operations do nothing and return null or 0; the test only reaches call and
         * openFile.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Opens the upload dialog, picks a source and hands back the result the camera or gallery app would. */
    private static void uploadFrom(MyPhotosActivity activity, int button, boolean camera) throws Exception {
        // Assumes MyPhotosFragment is the first fragment in the activity's manager.
        MyPhotosFragment fragment = (MyPhotosFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Calls the fragment's handler with a RoboMenuItem carrying the Upload id, so no options
        // menu has to be inflated.
        fragment.onOptionsItemSelected(new RoboMenuItem(MyPhotosOptionMenuItems.Upload.getId()));
        // The upload dialog is added asynchronously, so the test waits for its tag before looking
        // it up.
        StubMemberSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag("Upload Photo") != null);
        GenericDialog dialog = (GenericDialog) activity.getSupportFragmentManager().findFragmentByTag("Upload Photo");
        dialog.getContentView().findViewById(button).performClick();
        // This is the request the fake result must answer. Its action tells the camera
        // (ACTION_IMAGE_CAPTURE) apart from the gallery (ACTION_PICK).
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, started.getAction());

        // the camera writes through the uri it was given; the gallery answers with the picked photo's uri
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        // For the camera, the EXTRA_OUTPUT uri is opened through the content resolver, which
        // reaches MediaStoreProvider.openFile and writes to the recorded file. For the gallery,
        // the test writes its own file in the cache directory.
        try (OutputStream out = camera ? activity.getContentResolver().openOutputStream((Uri) started.getParcelableExtra(MediaStore.EXTRA_OUTPUT))
                : new FileOutputStream(picked)) {
            // A 40 by 30 bitmap compressed as JPEG at quality 90 gives a small but valid image for
            // the upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result carries no data because the photo is already at EXTRA_OUTPUT. The
        // gallery result names the picked file by its file uri.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(picked)));
    }

    /**
     * Passes a null convertView so the adapter builds a fresh row from its current data, with no
     * layout pass on the grid.
     */
    private static String overlayText(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.myphotos_item_overlay_text)).getText().toString();
    }

    @Test
    public void galleryAndCameraPhotosAreUploadedAndShown() throws Exception {
        // The encoded id is kept to compare with the extra the photo viewer receives later.
        String snapperId = StubMemberSession.login(server, "snapper", "abcd1234").getEncodedMemberId();
        // Registered before the activity is built, so the camera path can resolve uris under
        // MediaStore.AUTHORITY.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MyPhotosActivity activity = Robolectric.buildActivity(MyPhotosActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.myphotos_photogridview);
        // The adapter is attached after the photo list loads, and a new member starts with no
        // photos.
        StubMemberSession.await(() -> grid.getAdapter() != null);
        assertEquals(0, grid.getAdapter().getCount());

        uploadFrom(activity, R.id.btn_from_gallery, false);
        StubMemberSession.await(() -> grid.getAdapter().getCount() == 1);
        // After the first upload, the profile reports a primary photo with a positive media id.
        assertTrue(StubMemberSession.fetch(new SelfProfileDetailRequest(ProfileDetailLevel.Everything))
                .getData().getProfile().getPrimaryPhoto().getMediaId() > 0);

        // The first photo has not been reviewed yet.
        assertEquals("Pending review", overlayText(grid, 0));

        // once reviewed, the first photo shows as primary; the new one waits for review
        server.approvePhotos("snapper");
        // This upload runs after approvePhotos, so only the earlier photo is approved.
        uploadFrom(activity, R.id.btn_from_camera, true);
        StubMemberSession.await(() -> grid.getAdapter().getCount() == 2);
        assertEquals("Primary", overlayText(grid, 0));
        assertEquals("Pending review", overlayText(grid, 1));

        // a Facebook photo comes back as its URL (here one the stand-in serves), is fetched and uploaded
        int firstId = StubMemberSession.fetch(new SelfProfileDetailRequest(ProfileDetailLevel.Everything))
                .getData().getProfile().getPrimaryPhoto().getMediaId();
        MyPhotosFragment fragment = (MyPhotosFragment) activity.getSupportFragmentManager().getFragments().get(0);
        fragment.onOptionsItemSelected(new RoboMenuItem(MyPhotosOptionMenuItems.Upload.getId()));
        StubMemberSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag("Upload Photo") != null);
        ((GenericDialog) activity.getSupportFragmentManager().findFragmentByTag("Upload Photo")).getContentView()
                .findViewById(R.id.btn_from_facebook).performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookImportActivity.class.getName(), facebook.getComponent().getClassName());
        // FacebookImportActivity's answer is faked with the photo URL under "NormalUrl". The app
        // must fetch and upload it, which the count of 3 confirms.
        shadowOf(activity).receiveResult(facebook, Activity.RESULT_OK,
                new Intent().putExtra("NormalUrl", "http://" + server.getHost() + "/media/" + firstId + ".jpg"));
        StubMemberSession.await(() -> grid.getAdapter().getCount() == 3);

        // a photo opens the member's photos at its place in the grid
        grid.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfilePhotosActivity.class.getName(), viewer.getComponent().getClassName());
        // The clicked position is passed on unchanged as "GridItemPosition", and the member's own
        // id as "EncodedMemberProfileId".
        assertEquals(1, viewer.getIntExtra("GridItemPosition", -1));
        assertEquals(snapperId, viewer.getStringExtra("EncodedMemberProfileId"));

        // without a session no upload URL comes back: the progress closes and the failure shows
        AuthTokenManager.clear();
        uploadFrom(activity, R.id.btn_from_gallery, false);
        // Polls the most recent dialog until it is an AlertDialog showing the upload failure. The
        // cast expects that dialog to be the failure alert.
        StubMemberSession.await(() -> "Failed to upload image.".equals(String.valueOf(
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        // Every dialog shown during the test is checked, so no ProgressDialog may still be showing
        // after the failure.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
    }
}
