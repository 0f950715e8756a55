/*
 * Login screen: collects credentials, signs the member in, checks their account status and sends
 * them onward, and also logs out when started with the Logout extra. A login runs as a chain.
 * attemptLogin sends a LoginRequest, then handleLoginResult stores the username and tracks the
 * event, then fetchSelfProfile loads the member's own profile. Only an account in an active status
 * leads to buildNextIntent and a fresh task; every other outcome shows a message and logs out.
 * Requests run on the io scheduler and return to the main thread, registered through
 * addSubscription.
 */
package com.pm.android.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.VisitorIdTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.app.AppComponent;
import com.pm.android.core.data.DevOverride;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.core.nav.RequiresUserLevel;
import com.pm.android.core.services.DevOverrideHolder;
import com.pm.android.core.services.KeyValueStore;
import com.pm.android.core.services.NetworkState;
import com.pm.android.core.services.SessionHolder;
import com.pm.android.events.LogoutEvent;
import com.pm.android.fragments.DevOverrideFragment;
import com.pm.android.home.HomeActivity;
import com.pm.android.services.ServiceLocator;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.notifications.PeopleMediaNotificationManager;
import com.pm.android.notifications.gcm.GcmRegistrationService;
import com.pm.android.registration.RegistrationActivity;
import com.pm.android.ui.helpers.DialogHelper;
import com.pm.android.utils.PrefStore;
import com.pm.android.utils.apprating.RateTheAppManager;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.LoginRequest;
import com.pm.data.request.LogoutRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.LoginResult;
import com.pm.model.LogoutResult;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

@NavLevel(level = NavLevel.Level.Root)
@RequiresUserLevel(level = RequiresUserLevel.Level.Open)
public class LoginActivity extends PeopleMediaActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * These are the KeyValueStore keys for the last username and password; onResume prefills the
     * fields from them.
     */
    public static String usernameKey = "login_username";
    public static String passwordKey = "login_password";

    private EditText usernameField;
    private EditText passwordField;
    private KeyValueStore preferences;
    /**
     * Set from the Logout intent extra and consumed once in onResume; logout clears it.
     */
    private boolean logoutPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        getDialogHelper().setDialogStyle(DialogHelper.DialogStyle.Modal);

        logoutPending = getIntent().getBooleanExtra("Logout", false);

        usernameField = (EditText) findViewById(R.id.login_text_username);
        passwordField = (EditText) findViewById(R.id.login_text_password);

        findViewById(R.id.login_button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        findViewById(R.id.login_button_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegistration();
            }
        });

        findViewById(R.id.login_button_forgotpassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForgotPassword();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        getNavigationHelper().update();
    }

    @Override
    protected void onResume() {
        super.onResume();

        getNavigationHelper().update();

        // The store is fetched on every resume and kept for handleLoginResult. When the locator
        // returns null, both prefilling and saving are skipped.
        preferences = ServiceLocator.getInstance().get(KeyValueStore.class);

        if (preferences != null) {
            String username = (String) preferences.get(usernameKey, String.class);
            if (!TextUtils.isEmpty(username)) {
                usernameField.setText(username);
            }
            String password = (String) preferences.get(passwordKey, String.class);
            if (!TextUtils.isEmpty(password)) {
                passwordField.setText(password);
            }
        }

        // The logout runs after the fields are prefilled, and only once, because logout resets the
        // flag.
        if (logoutPending) {
            logout();
        }

        // Pressing Go on the keyboard attempts a login only when the password has more than four
        // characters. Returning false leaves the action unconsumed.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (!TextUtils.isEmpty(passwordField.getText()) &&
                            passwordField.getText().length() > 4) {
                        attemptLogin();
                    }
                }

                return false;
            }
        });

        ServiceLocator.getInstance().get(SessionHolder.class).setActive(true);
    }

    /**
     * Resets the rate-the-app state and tells the server to log out with the push token. Local
     * session data is cleared whether the request succeeds or fails, so the device ends up logged
     * out either way. The flag is cleared right away, before the request finishes.
     */
    private void logout() {
        String gcmToken = PeopleMediaNotificationManager.getInstance().getGcmToken();
        RateTheAppManager.getInstance().reset();
        addSubscription(DataRepository.getInstance()
                .fetch(new LogoutRequest(gcmToken))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<LogoutResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "Logout request failed", throwable);
                        clearSessionData();
                    }

                    @Override
                    public void onNext(ApiResponse<LogoutResult> logoutResultApiResponse) {
                        handleLogoutResult(logoutResultApiResponse);
                    }

                    public void handleLogoutResult(ApiResponse<LogoutResult> response) {
                        Log.v(TAG, "Logout complete");

                        EventData evt = new EventBuilder()
                                .setEventType(EventType.LOGOUT)
                                .build();
                        AnalyticsTracker.getInstance().track(evt);

                        clearSessionData();
                    }
                }));

        logoutPending = false;
    }

    /**
     * Shows the DevOverrideFragment, passing isReadOnly as its read-only setting.
     */
    private void completeLogin(boolean isReadOnly) {
        DevOverrideFragment.newInstance(isReadOnly).show(getSupportFragmentManager(), DevOverride.LOG_TAG);
    }


    public final void openRegistration() {
        Intent intent = new Intent(this, RegistrationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Requires both fields, then either takes the override path below or sends a LoginRequest. The
     * response goes to handleLoginResult on the main thread, and an error shows the network
     * message.
     */
    public final void attemptLogin() {

        if (TextUtils.isEmpty(usernameField.getText()) ||
                TextUtils.isEmpty(passwordField.getText())) {
            getDialogHelper().showMessage(getString(R.string.message_username_password_required), 3000);
            return;
        }

        // A username under four characters together with a password over three is never sent to
        // the server. Both are MD5-hashed and Base64-encoded, and only an exact match with the
        // fixed pair opens the override dialog; otherwise nothing is shown. Base64.DEFAULT ends
        // its output with a newline, which the constants include.
        if (usernameField.getText().length() < 4 && passwordField.getText().length() > 3) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(passwordField.getText().toString().getBytes("UTF-8"));
                String passwordHash = Base64.encodeToString(digest.digest(), Base64.DEFAULT);
                digest.reset();
                digest.update(usernameField.getText().toString().getBytes("UTF-8"));
                String usernameHash = Base64.encodeToString(digest.digest(), Base64.DEFAULT);

                if ("9fl6fa511RkJdV6J4d0T/g==\n".equals(passwordHash) && "53kZ7PJ5kaqeHqXmk/yVdc==\n".equals(usernameHash)) {
                    completeLogin(false);
                }
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "Could not hash credentials", e);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Could not hash credentials", e);
            }

            // Returning here keeps such short usernames from reaching the server even when the
            // hashes don't match.
            return;
        }

        // Checks connectivity before building the request, so an offline attempt gets an immediate
        // message.
        if (!ServiceLocator.getInstance().get(NetworkState.class).isConnected()) {
            showNetworkError();
            return;
        }

        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        LoginRequest request = new LoginRequest(username, password);
        addSubscription(DataRepository.getInstance()
                .fetch(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<LoginResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(ApiResponse<LoginResult> loginResultApiResponse) {
                        handleResponse(loginResultApiResponse);
                    }

                    public void handleResponse(ApiResponse<LoginResult> response) {
                        handleLoginResult(response);
                    }
                }));
    }

    private void showNetworkError() {
        getDialogHelper().showMessage(getString(R.string.message_network_unavailable), 3000);
    }

    /**
     * Formats the forgot-password string resource with the current environment host and opens the
     * result in an external viewer.
     */
    public final void openForgotPassword() {
        String urlForgotPassword = getString(R.string.url_forgot_password,
                AppComponent.getInstance().getConfig().getEnvironment().getHost());
        Uri pageLink = Uri.parse(urlForgotPassword);
        Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, pageLink);
        startActivity(openLinkIntent);
    }

    /**
     * Defaults to HomeActivity. When this screen was opened with an OriginalActivity class name,
     * the intent returns to that activity carrying all the original extras. If the class can't be
     * loaded, the HomeActivity intent still receives the extras.
     */
    private Intent buildNextIntent() {
        Intent intent = new Intent(this, HomeActivity.class);

        if (!TextUtils.isEmpty(getIntent().getStringExtra("OriginalActivity"))) {
            String originalActivity = getIntent().getStringExtra("OriginalActivity");
            try {
                // Passing false for initialize loads the class only to build the intent, without
                // running its static setup.
                Class<?> activityClass = Class.forName(originalActivity, false, getClassLoader());
                intent = new Intent(this, activityClass);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "Could not retrieve class name", e);
            }
            // preserve any extra data from the original intent
            intent.putExtras(getIntent());

            // Don't let this one get carried over
            intent.removeExtra("OriginalActivity");
        }
        return intent;
    }

    /**
     * On success, saves the username, tracks a LOGIN event with it and moves on to
     * fetchSelfProfile. A server message of RSO, in any case, opens RsoDialogFragment, and any
     * other message is shown as is. A null response, or one with no message, shows the generic
     * invalid-credentials text.
     */
    private void handleLoginResult(ApiResponse<LoginResult> response) {
        if (response != null && response.isSuccessful()) {
            Log.v(TAG, "Login Complete: " + response);

            if (preferences != null) {
                preferences.put(usernameKey, usernameField.getText().toString(), 0);
                // The stored password is overwritten with an empty string, so after a successful
                // login onResume prefills only the username.
                preferences.put(passwordKey, "", 0);
            }

            Map<String, String> params = new HashMap<>();
            params.put("username", usernameField.getText().toString());
            EventData evt = new EventBuilder()
                    .setEventType(EventType.LOGIN)
                    .setParams(params)
                    .build();
            AnalyticsTracker.getInstance().track(evt);

            fetchSelfProfile();
        } else if (response != null && !TextUtils.isEmpty(response.getErrorMessage())) {
            String errorMessage = response.getErrorMessage();
            if ("RSO".equalsIgnoreCase(errorMessage)) {
                RsoDialogFragment.newInstance().show(getSupportFragmentManager(), "RSO");
            } else {
                getDialogHelper().showMessage(errorMessage, 3000);
            }
        } else {
            getDialogHelper().showMessage(getString(R.string.message_invalid_username_password), 3000);
        }
    }

    /**
     * Loads the member's own profile at the Everything detail level and decides from its member
     * status whether the login stands.
     */
    private void fetchSelfProfile() {
        SelfProfileDetailRequest request = new SelfProfileDetailRequest(ProfileDetailLevel.Everything);
        addSubscription(DataRepository.getInstance()
                .fetchWithOptions(request, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<SelfProfileDetailResponse>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(ApiResponse<SelfProfileDetailResponse> selfProfileDetailResponseApiResponse) {
                        handleProfileResponse(selfProfileDetailResponseApiResponse);
                    }

                    public void handleProfileResponse(ApiResponse<SelfProfileDetailResponse> response) {
                        boolean validLogin = false;

                        // Only Free, PaidNoRenewal and PaidRenewal count as a valid login; their
                        // profile is cached and the auto-login detail goes to DevOverrideHolder.
                        // Hidden gets a reactivation message. Any other status, a missing profile
                        // or a failed response gets the invalid-credentials message.
                        if (response.isSuccessful() && response.getData() != null) {
                            MemberProfile profile = response.getData().getProfile();

                            if (profile != null && profile.getMemberStatus() != null) {
                                switch (profile.getMemberStatus()) {
                                    case Free:
                                    case PaidNoRenewal:
                                    case PaidRenewal:
                                        validLogin = true;
                                        ProfileCache.getInstance().saveProfile(profile);
                                        ServiceLocator.getInstance().get(DevOverrideHolder.class).setAutoLoginDetail(response.getData().getAutoLoginDetail());
                                        break;
                                    case Hidden:
                                        // The domain comes from a string resource, so the web
                                        // address matches the build's site.
                                        getDialogHelper().showMessage("Please log in to our web site at www." + getString(R.string.domain) + " to reactivate your profile.", 3000);
                                        break;
                                    default:
                                        getDialogHelper().showMessage(getString(R.string.message_invalid_username_password), 3000);
                                        break;
                                }

                            } else {
                                getDialogHelper().showMessage(getString(R.string.message_invalid_username_password), 3000);
                            }
                        } else {
                            getDialogHelper().showMessage(getString(R.string.message_invalid_username_password), 3000);
                        }

                        // A valid login clears the old session holder, starts push registration,
                        // records the visitor id, and opens the next screen as a new task with the
                        // back stack cleared, so Back cannot return here. Any other outcome calls
                        // logout, so the session begun by the LoginRequest does not stay open.
                        if (validLogin) {
                            ServiceLocator.getInstance().get(SessionHolder.class).clear();
                            startService(new Intent(LoginActivity.this, GcmRegistrationService.class));
                            VisitorIdTracker.getInstance().trackVisitorId(LoginActivity.this);
                            Intent intent = buildNextIntent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            logout();
                        }
                    }
                }));
    }

    /**
     * Posts a LogoutEvent for other components, marks the push token as unregistered, wipes the
     * key-value store, dev-override holder and preference store, and clears the Facebook access
     * token.
     */
    private void clearSessionData() {
        EventBus.getDefault().post(new LogoutEvent());

        PeopleMediaNotificationManager.getInstance().setTokenRegisteredWithApi(false);
        // Clear all preferences and cached data.
        DevOverride override = (DevOverride) ServiceLocator.getInstance().get(KeyValueStore.class).get(DevOverride.LOG_TAG, DevOverride.class);
        ServiceLocator.getInstance().get(KeyValueStore.class).clear();
        ServiceLocator.getInstance().get(DevOverrideHolder.class).clear();
        ServiceLocator.getInstance().get(PrefStore.class).clear();
        DevOverride.applyOverride(override);

        AccessToken.setCurrentAccessToken(null);
    }
}
