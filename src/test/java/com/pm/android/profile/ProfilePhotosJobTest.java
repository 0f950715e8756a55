/*
 * Exercises ProfilePhotosActivity, the photo pager, against a StubServer shared by all tests: the
 * owner's gear menu for captions, primary photo and deletion, and another member's like, comment
 * and flirt controls. Each test logs in, uploads photos with uploadPhotos and opens the pager with
 * open, which waits until the title reads "n of m". The gear menu and the confirmation dialogs are
 * then driven through pickOption and the GenericDialog buttons. Outcomes are checked by fetching
 * the profile again with ProfileRequest until the server reflects the change. Anna is used by two
 * tests that may run in either order, so her photo counts are read from the server rather than
 * assumed.
 */
package com.pm.android.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.data.request.ProfileRequest;
import com.pm.data.request.UploadPhotoInformationRequest;
import com.pm.data.request.UploadToMediaServerRequest;
import com.pm.model.Upn;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

/** The photo pager of one's own photos (delete) and of another member's (like, comment). */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class ProfilePhotosJobTest {

    /**
     * Members and uploaded photos live for the whole class, so anna's photo count depends on which
     * of her tests ran first.
     */
    private static StubServer server;
    private static String annaId;
    private static String caraId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        annaId = server.addMember("anna", "abcd1234", "anna@example.com", 2, 1, 30, "75025");
        caraId = server.addMember("cara", "abcd1234", "cara@example.com", 2, 1, 30, "75025");
        server.addMember("free", "abcd1234", "free@example.com", 1, 2, 35, "75025");
        server.addMember("paid", "abcd1234", "paid@example.com", 1, 2, 35, "75025");
        // Only "paid" is upgraded; "free" stays unpaid, which decides whether the comment field
        // opens the upgrade screen.
        server.makePaid("paid");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Each photo takes two requests: UploadPhotoInformationRequest yields an upload URL, then
     * UploadToMediaServerRequest posts three bytes there. Photos go to whoever is logged in, and a
     * count of 0 uploads nothing.
     */
    private static void uploadPhotos(int count) {
        for (int i = 0; i < count; i++) {
            String url = StubMemberSession.fetch(new UploadPhotoInformationRequest("Mobile Device", 1)).getData().getUploadUrl();
            StubMemberSession.fetch(new UploadToMediaServerRequest(url, new byte[]{1, 2, 3}));
        }
    }

    private static ProfilePhotosActivity open(String encodedMemberId, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfilePhotosActivity.class)
                .putExtra("EncodedMemberProfileId", encodedMemberId);
        ProfilePhotosActivity activity = Robolectric.buildActivity(ProfilePhotosActivity.class, intent).setup().get();
        // The pager loads asynchronously, and its title reads "1 of 2" for the first of two
        // photos, so waiting for the expected title also waits for the photo count.
        StubMemberSession.await(() -> title.contentEquals(String.valueOf(activity.getTitle())));
        return activity;
    }

    private static MemberProfile annasProfile() {
        // Fetches anew on every call, so it can be polled inside await to see server changes.
        return StubMemberSession.fetch(new ProfileRequest(annaId, ProfileDetailLevel.Everything)).getData().getProfile();
    }

    private static MemberProfile carasProfile() {
        return StubMemberSession.fetch(new ProfileRequest(caraId, ProfileDetailLevel.Everything)).getData().getProfile();
    }

    /**
     * Opens the gear menu for the current page, commits the transaction so the "PhotoOptions"
     * dialog exists, clicks the item by index, then commits again so that a dialog opened by that
     * item is attached. The indices depend on the menu order for the photo shown.
     */
    private static void pickOption(ProfilePhotosActivity activity, int item) {
        activity.findViewById(R.id.fragment_profilephoto_icon_gear).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        AlertDialog options = (AlertDialog) ((android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("PhotoOptions")).getDialog();
        // A null view is enough; both the position and the id are given as the item index.
        options.getListView().performItemClick(null, item, item);
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * The caption is typed into the same field that holds comments on another member's photo.
     */
    private static void saveCaption(ProfilePhotosActivity activity, String caption) {
        ((EditText) activity.findViewById(R.id.fragment_profilephoto_likecomment_edit)).setText(caption);
        activity.findViewById(R.id.fragment_profilephoto_likecomments_button).performClick();
        // Checks only cara's first secondary photo, which is the one on pager page 1 in the
        // caption test.
        StubMemberSession.await(() -> caption.equals(carasProfile().getSecondaryPhotos().get(0).getCaption()));
    }

    @Test
    public void ownPhotoCaptionIsAddedEditedDeletedAndThePhotoMadePrimary() {
        StubMemberSession.login(server, "cara", "abcd1234");
        uploadPhotos(2);
        // Cara has no other photos in this class, so two uploads give the title "1 of 2".
        ProfilePhotosActivity activity = open(caraId, "1 of 2");
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1, false);
        // Keeps the media id of the photo on page 1, to check at the end that it became the
        // primary photo.
        int second = carasProfile().getSecondaryPhotos().get(0).getMediaId();

        pickOption(activity, 0);
        saveCaption(activity, "Hello");
        // Reopening caption editing must put the saved caption back into the field.
        pickOption(activity, 0);
        assertEquals("Hello", ((EditText) activity.findViewById(R.id.fragment_profilephoto_likecomment_edit)).getText().toString());
        saveCaption(activity, "Hi");
        // With a caption present, item 1 asks to delete it; the confirmation dialog is tagged with
        // its title string.
        pickOption(activity, 1);
        ((GenericDialog) activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.photo_upload_confirm_caption_delete_title)))
                .getContentView().findViewById(R.id.dialog_confirmation_button_ok).performClick();
        StubMemberSession.await(() -> "".equals(carasProfile().getSecondaryPhotos().get(0).getCaption()));

        // Once the caption is gone, the same index 1 is expected to make this photo primary, so
        // the menu entries shift with the photo's state.
        pickOption(activity, 1);
        StubMemberSession.await(() -> carasProfile().getPrimaryPhoto().getMediaId() == second);
    }

    @Test
    public void ownSecondPhotoIsDeleted() {
        StubMemberSession.login(server, "anna", "abcd1234");
        uploadPhotos(2);
        // The secondary photos plus the primary one; if the other anna test ran first there are
        // more than the two just uploaded.
        int photos = annasProfile().getSecondaryPhotos().size() + 1;
        ProfilePhotosActivity activity = open(annaId, "1 of " + photos);

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1, false);
        activity.findViewById(R.id.fragment_profilephoto_icon_gear).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        AlertDialog options = (AlertDialog) ((android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("PhotoOptions")).getDialog();
        // Item 2 on a photo with no caption is delete photo, which opens a confirmation.
        options.getListView().performItemClick(null, 2, 2);
        activity.getSupportFragmentManager().executePendingTransactions();
        String confirmTitle = activity.getString(R.string.photo_upload_confirm_photo_delete_title);
        ((GenericDialog) activity.getSupportFragmentManager().findFragmentByTag(confirmTitle)).getContentView()
                .findViewById(R.id.dialog_confirmation_button_ok).performClick();

        // Checked without waiting, because the pager drops the deleted page before the server
        // confirms. For example, 3 photos become "1 of 2".
        assertEquals("1 of " + (photos - 1), String.valueOf(activity.getTitle()));
        // The secondary count leaves out the primary, so after one deletion it is photos − 2; with
        // 2 photos, 1 secondary becomes 0.
        StubMemberSession.await(() -> annasProfile().getSecondaryPhotos().size() == photos - 2);
    }

    @Test
    public void freeMemberCommentGoesToUpgradeAndPaidMemberLikes() {
        StubMemberSession.login(server, "anna", "abcd1234");
        // Uploads only if anna has no photo yet, because the other test may already have given her
        // some.
        if (annasProfile().getPrimaryPhoto().getIsMissingPhoto()) {
            uploadPhotos(1);
        }

        StubMemberSession.login(server, "free", "abcd1234");
        ProfilePhotosActivity free = open(annaId, "1 of " + (annasProfile().getSecondaryPhotos().size() + 1));
        // For the unpaid member, focusing the comment field is expected to start UpgradeActivity
        // with the Album_Comment UPN rather than allow typing.
        free.findViewById(R.id.fragment_profilephoto_likecomment_edit).requestFocus();
        Intent upgrade = shadowOf(free).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(Upn.Album_Comment.toString(), upgrade.getStringExtra("UPN"));

        StubMemberSession.login(server, "paid", "abcd1234");
        ProfilePhotosActivity paid = open(annaId, "1 of " + (annasProfile().getSecondaryPhotos().size() + 1));
        paid.findViewById(R.id.fragment_profilephoto_like_button).performClick();
        // The comments area appears once the like succeeds, and the server must then report anna's
        // primary photo as liked.
        StubMemberSession.await(() -> paid.findViewById(R.id.fragment_profilephoto_layout_comments).getVisibility() == View.VISIBLE);
        assertEquals(true, annasProfile().getPrimaryPhoto().getIsLiked());

        ((EditText) paid.findViewById(R.id.fragment_profilephoto_likecomment_edit)).setText("Nice");
        paid.findViewById(R.id.fragment_profilephoto_likecomments_button).performClick();
        // Counts of exactly 1 hold because no other test in this class sends a photo comment or a
        // flirt.
        StubMemberSession.await(() -> server.getRequests("SendPhotoComment").size() == 1);
        paid.findViewById(R.id.fragment_profilephoto_flirt_button).performClick();
        StubMemberSession.await(() -> server.getRequests("SendFlirt").size() == 1);
    }
}
