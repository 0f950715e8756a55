/*
 * Runs the SDK login and then shows FacebookAlbumsFragment. onCreate calls onTokenExpired, which
 * registers a fresh login callback and then either requests login when no access token is current
 * or shows the albums at once. The fragment calls onTokenExpired again when the API rejects the
 * token. Login results reach the callback through onActivityResult, which forwards them to the
 * CallbackManager made by the latest onTokenExpired call.
 */
package com.pm.android.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.utils.CrashlyticsLogger;

import java.util.Arrays;

@NavLevel(level = NavLevel.Level.Descendant)
public class FacebookImportActivity extends PeopleMediaActivity implements FacebookAlbumsFragment.TokenExpiredListener {
    private FacebookAlbumsFragment albumsFragment;
    private com.facebook.CallbackManager callbackManager;
    private final String[] permissions = new String[]{"user_about_me", "user_photos"};
    /**
     * Counts onTokenExpired runs, including the first one from onCreate.
     */
    private int loginAttempts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_home);
        onTokenExpired();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTokenExpired() {
        // Calls one to four raise the count to 1, 2, 3 and 4 and proceed; the fifth sees 4 > 3 and
        // closes the activity.
        if (loginAttempts > 3) {
            finish();
        } else {
            loginAttempts++;
            FacebookSdk.sdkInitialize(getApplicationContext());
            // A new manager on each run; onActivityResult uses whichever was created last, and
            // onCreate's call guarantees one exists before any login result arrives.
            callbackManager = com.facebook.CallbackManager.Factory.create();
            com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    showAlbums();
                }

                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onError(FacebookException error) {
                    new CrashlyticsLogger().logException(error, null);
                    // The exception text is searched for the invalid-token code. On a match the
                    // token is cleared and login is requested again directly, which does not count
                    // toward loginAttempts.
                    if (error.toString() != null && error.toString().contains("errorCode: 190")) {
                        AccessToken.setCurrentAccessToken(null);
                        requestLogin();
                    } else {
                        finish();
                    }
                }
            });
            if (AccessToken.getCurrentAccessToken() == null) {
                requestLogin();
            } else {
                showAlbums();
            }
        }
    }

    private void showAlbums() {
        // Replacing the fragment gives a fresh one with an empty list, whose onResume loads the
        // first page with the new token. An IllegalStateException from the removal commit is
        // swallowed, and the new fragment is shown regardless.
        if (albumsFragment != null) {
            try {
                getSupportFragmentManager().beginTransaction().remove(albumsFragment).commit();
            } catch (IllegalStateException ise) {
            }
        }
        albumsFragment = new FacebookAlbumsFragment();
        showFragment(albumsFragment, false, false);
    }

    private void requestLogin() {
        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(this.permissions));
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
