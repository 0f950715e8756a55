/*
 * Exercises the Facebook import screens with the Graph call cut off: a Robolectric shadow of
 * GraphRequest records each request instead of executing it, and answer then calls that request's
 * own callback with a GraphResponse built through a non-public constructor. The tests check the
 * Graph path each screen asks for, that albums and photos reach their lists, and that a chosen
 * photo's URLs come back as the activity result. ShadowGraphRequest.sent is static, so each test
 * reads it right after the screen that issues the request is set up. instrumentedPackages
 * "com.facebook" is what lets Robolectric shadow the SDK class.
 */
package com.pm.android.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import com.pm.android.StubMemberSession;

/**
 * Facebook photo import up to its host: Facebook's server can't be had, so the request the fragment hands the SDK is
 * answered with a Graph response of photos; the chosen photo's URLs go back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class, instrumentedPackages = "com.facebook",
        shadows = FacebookPhotoImportJobTest.ShadowGraphRequest.class)
public class FacebookPhotoImportJobTest {

    /** Keeps the request instead of sending it to graph.facebook.com. */
    @Implements(GraphRequest.class)
    public static class ShadowGraphRequest {
        /**
         * Holds the most recent request whose executeAsync ran; each later request overwrites it.
         */
        static GraphRequest sent;
        /**
         * The shadowed GraphRequest itself, so its path and callback stay readable after the call
         * is swallowed.
         */
        @RealObject
        GraphRequest real;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() {
            sent = real;
            // No task is created, so nothing reaches the network.
            return null;
        }
    }

    /** Hands the kept request the Graph response the SDK would build from this body. */
    private static void answer(String body) throws Exception {
        // This constructor (request, connection, raw body, parsed JSON) is not public; reflection
        // builds the same object the SDK makes for a successful reply, with no connection.
        Constructor<GraphResponse> answer = GraphResponse.class.getDeclaredConstructor(
                GraphRequest.class, HttpURLConnection.class, String.class, JSONObject.class);
        answer.setAccessible(true);
        // The callback runs at once on the test thread, as if the SDK had delivered the reply.
        ShadowGraphRequest.sent.getCallback().onCompleted(
                answer.newInstance(ShadowGraphRequest.sent, null, body, new JSONObject(body)));
    }

    @Test
    public void withoutATokenTheSdkLoginIsStarted() {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        AccessToken.setCurrentAccessToken(null);
        FacebookImportActivity activity = Robolectric.buildActivity(FacebookImportActivity.class).setup().get();
        // With no current token, the first activity the import screen starts is the SDK's login
        // activity, matched by its class name.
        assertEquals("com.facebook.FacebookActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumsReachTheListAndTheChosenPhotoGoesBackThroughThem() throws Exception {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        // Any non-null current token lets the screen skip login and ask for the user's albums.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "0", "42", null, null, null, null, null, null));
        FacebookImportActivity activity = Robolectric.buildActivity(FacebookImportActivity.class).setup().get();
        assertEquals("/me/albums", ShadowGraphRequest.sent.getGraphPath());
        answer("{\"data\":[{\"id\":\"77\",\"name\":\"Summer\",\"count\":3,"
                + "\"picture\":{\"data\":{\"url\":\"http://img.example/77.jpg\"}}}]}");

        ListView albums = activity.findViewById(R.id.facebook_albums_listview);
        // Waits until the single album from the body has reached the list's adapter before
        // clicking it.
        StubMemberSession.await(() -> albums.getAdapter().getCount() == 1);
        // Clicks row 0 with no view and id 0.
        albums.performItemClick(null, 0, 0);
        Intent photos = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookPhotoActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("77", photos.getStringExtra("FacebookAlbumId"));

        // Plays back the photo screen's OK reply; the import screen passes the URL on as its own
        // result and finishes.
        shadowOf(activity).receiveResult(photos, Activity.RESULT_OK, new Intent().putExtra("NormalUrl", "http://img.example/11.jpg"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://img.example/11.jpg", shadowOf(activity).getResultIntent().getStringExtra("NormalUrl"));
        assertTrue(activity.isFinishing());
        // The current token is static SDK state, so it is cleared to keep later tests from
        // starting logged in.
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void anAlbumPageErrorAfterTheScreenIsLeftIsDropped() throws Exception {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        AccessToken.setCurrentAccessToken(new AccessToken("token", "0", "42", null, null, null, null, null, null));
        // The screen runs through destroy before its albums request is answered, so the error
        // below arrives for a screen that no longer exists; the test passes as long as nothing
        // throws.
        Robolectric.buildActivity(FacebookImportActivity.class).setup().pause().stop().destroy();
        // The error form of the response takes (request, connection, error) and is also not
        // public.
        Constructor<GraphResponse> failed = GraphResponse.class.getDeclaredConstructor(
                GraphRequest.class, HttpURLConnection.class, FacebookRequestError.class);
        failed.setAccessible(true);
        ShadowGraphRequest.sent.getCallback().onCompleted(failed.newInstance(ShadowGraphRequest.sent, null,
                new FacebookRequestError(1, "OAuthException", "An unknown error has occurred.")));
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void albumPhotosReachTheGridAndTheChosenPhotoGoesBack() throws Exception {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacebookPhotoActivity.class)
                .putExtra("FacebookAlbumId", "555");
        FacebookPhotoActivity activity = Robolectric.buildActivity(FacebookPhotoActivity.class, intent).setup().get();
        // The album id 555 from the extra becomes the Graph path.
        assertEquals("/555/photos", ShadowGraphRequest.sent.getGraphPath());

        // One photo with a small "picture" URL and a full-size "source" URL, plus an after cursor
        // for a next page.
        answer("{\"data\":[{\"id\":\"11\",\"picture\":\"http://img.example/11s.jpg\",\"source\":\"http://img.example/11.jpg\","
                + "\"album\":{\"name\":\"Summer\"}}],\"paging\":{\"cursors\":{\"after\":\"x\"}}}");

        GridView grid = activity.findViewById(R.id.facebook_import_gridview);
        StubMemberSession.await(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://img.example/11.jpg", shadowOf(activity).getResultIntent().getStringExtra("NormalUrl"));
        // The asserts show "source" returns as NormalUrl and "picture" as AlbumUrl.
        assertEquals("http://img.example/11s.jpg", shadowOf(activity).getResultIntent().getStringExtra("AlbumUrl"));
    }
}
