/*
 * Drives ProfilePresenter and ProfileActivity against one StubServer that every test in the class
 * shares, with a viewer looking at two other members, anna and dora. startServer registers the
 * members and keeps the encoded ids of the two viewed members, and setUp logs the viewer in before
 * each test. Every test starts a load or an action, then polls with StubMemberSession.await until
 * the presenter has its profile or the server has logged the expected request, and only then
 * asserts. Favorites, likes and flirts sent in one test stay on the server for the later tests.
 */
package com.pm.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.data.request.UploadPhotoInformationRequest;
import com.pm.data.request.UploadToMediaServerRequest;
import com.pm.model.profile.MemberProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

/** Another member's profile with its actions, and one's own profile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class ProfileJobTest {

    /**
     * Static and shared across tests, so the members, their favorites and every logged request
     * pile up for the whole class; request checks here use anyMatch so that earlier traffic cannot
     * break them.
     */
    private static StubServer server;
    /**
     * Encoded ids returned by addMember, passed both as the EncodedMemberProfileId extra and as
     * the presenter's member id.
     */
    private static String annaId;
    private static String doraId;
    /**
     * The viewer's own profile from the latest login; ownProfileCannotBeMessaged loads it by its
     * encoded id.
     */
    private MemberProfile self;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        server.addMember("viewer", "abcd1234", "viewer@example.com", 1, 2, 35, "75025");
        annaId = server.addMember("anna", "abcd1234", "anna@example.com", 2, 1, 30, "75025");
        doraId = server.addMember("dora", "abcd1234", "dora@example.com", 2, 1, 31, "75025");
        // Anna's birthdate is set to exactly thirty years before today, so today counts as her
        // birthday and the birthday flirt button is visible.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -30);
        server.setBirthdate("anna", born);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void setUp() {
        // Logging in again before each test matters because photoLikeAndFlirtsAreSent switches the
        // session to dora part of the way through.
        self = StubMemberSession.login(server, "viewer", "abcd1234");
    }

    @Test
    public void otherMembersProfileOpensItsDialogs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("EncodedMemberProfileId", annaId);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.app_toolbar);
        // The profile loads asynchronously, and the toolbar title only becomes anna's username
        // once it has arrived, so the test waits for that title before touching any button.
        StubMemberSession.await(() -> "anna".contentEquals(String.valueOf(toolbar.getTitle())));

        // it is anna's birthday: the birthday flirt button sends one, and her profile then says it was sent
        View birthdayFlirt = ((ViewGroup) activity.findViewById(R.id.like_photo).getParent()).getChildAt(3);
        // The birthday flirt is found as child index 3 of like_photo's parent, so reordering that
        // layout breaks this lookup.
        assertEquals(View.VISIBLE, birthdayFlirt.getVisibility());
        birthdayFlirt.performClick();
        // Among all logged SendFlirt requests, the test only wants one whose Feature is
        // BirthdayFeature.
        StubMemberSession.await(() -> server.getRequests("SendFlirt").stream().anyMatch(f -> "BirthdayFeature".equals(f.get("Feature").getAsString())));
        // A fresh presenter reloads anna from the server, which shows that the sent state is
        // stored there and not only in the open screen.
        ProfilePresenter reloaded = new ProfilePresenter(activity, annaId);
        reloaded.loadProfile();
        StubMemberSession.await(reloaded::hasProfile);
        assertFalse(reloaded.canSendBirthdayFlirt());

        FragmentManager fm = activity.getSupportFragmentManager();
        // Assumes the profile fragment is the first fragment the manager holds.
        ProfileFragment fragment = (ProfileFragment) fm.getFragments().get(0);
        fragment.onContactClick();
        fragment.onEditClick();
        fragment.onMoreClick();
        // Each click only queues a dialog transaction, and committing them here lets the three tag
        // lookups find the dialogs.
        fm.executePendingTransactions();
        assertNotNull(fm.findFragmentByTag("send_message"));
        assertNotNull(fm.findFragmentByTag("block_member"));
        assertNotNull(fm.findFragmentByTag("report_concern"));

        // anna has no photo: a tap on it asks her for one.
        fragment.onPhotoClick();
        // The recipient is matched as a substring of its JSON text, so it passes whatever form the
        // id takes inside that field.
        StubMemberSession.await(() -> server.getRequests("SendFlirt").stream().anyMatch(
                f -> "MissingPicture".equals(f.get("Feature").getAsString()) && f.get("Recipient").toString().contains(annaId)));
    }

    @Test
    public void favoriteIsStoredByTheServer() {
        // Only the application context is given here; no activity is needed to load or toggle.
        ProfilePresenter presenter = new ProfilePresenter(RuntimeEnvironment.getApplication(), annaId);
        presenter.loadProfile();
        StubMemberSession.await(presenter::hasProfile);
        assertFalse(presenter.isOwnProfile());
        assertTrue(presenter.canMessage());
        assertFalse(presenter.isFavorite());

        presenter.toggleFavorite();
        // The test first waits for the presenter's own flag to flip, then reloads to prove the
        // server kept the favorite.
        StubMemberSession.await(presenter::isFavorite);
        presenter.loadProfile();
        StubMemberSession.await(presenter::hasProfile);
        assertTrue(presenter.isFavorite());
    }

    @Test
    public void ownProfileCannotBeMessaged() {
        ProfilePresenter presenter = new ProfilePresenter(RuntimeEnvironment.getApplication(), self.getEncodedMemberId());
        presenter.loadProfile();
        StubMemberSession.await(presenter::hasProfile);

        assertTrue(presenter.isOwnProfile());
        assertFalse(presenter.canMessage());
        assertFalse(presenter.isOnlineNow());
        assertEquals("viewer", presenter.getUsername());
    }

    @Test
    public void unknownMemberIsShownAsUnavailable() {
        // The server has no member with this id, yet hasProfile still turns true; isEmptyProfile
        // is what marks the member as unavailable.
        ProfilePresenter presenter = new ProfilePresenter(RuntimeEnvironment.getApplication(), "MUNKNOWN");
        presenter.loadProfile();
        StubMemberSession.await(presenter::hasProfile);

        assertTrue(presenter.isEmptyProfile());
        assertFalse(presenter.canMessage());
    }

    @Test
    public void photoLikeAndFlirtsAreSent() {
        StubMemberSession.login(server, "dora", "abcd1234");
        // A photo upload takes two requests: the information request returns an upload URL, and
        // the bytes are then posted to it as dora, who is logged in at that moment.
        String url = StubMemberSession.fetch(new UploadPhotoInformationRequest("Mobile Device", 1)).getData().getUploadUrl();
        StubMemberSession.fetch(new UploadToMediaServerRequest(url, new byte[]{1, 2, 3}));
        // The viewer is logged back in so that the like and the flirt come from the viewer, not
        // from dora.
        StubMemberSession.login(server, "viewer", "abcd1234");
        ProfilePresenter presenter = new ProfilePresenter(RuntimeEnvironment.getApplication(), doraId);
        List<String> messages = new ArrayList<>();
        // Subscribing before any action means no confirmation is missed; each action adds one
        // string.
        presenter.observeMessages().subscribe(messages::add);
        presenter.loadProfile();
        StubMemberSession.await(presenter::hasProfile);

        presenter.likePrimaryPhoto();
        // Waiting for the first message before sending the flirt fixes the order of the list as
        // like, then flirt.
        StubMemberSession.await(() -> messages.size() == 1);
        presenter.sendOneClickFlirt();
        StubMemberSession.await(() -> messages.size() == 2);

        android.content.Context app = RuntimeEnvironment.getApplication();
        assertEquals(Arrays.asList(app.getString(R.string.photo_liked), app.getString(R.string.flirt_sent)), messages);
        ProfilePresenter reloaded = new ProfilePresenter(app, doraId);
        reloaded.loadProfile();
        StubMemberSession.await(reloaded::hasProfile);
        // A fresh load shows that the like on dora's primary photo was stored on the server.
        assertTrue(reloaded.isPrimaryPhotoLiked());
    }
}
