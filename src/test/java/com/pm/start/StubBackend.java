/*
 * Runs one StubServer per JVM with one known member. It points the app at that server by storing a
 * CUST DevOverride in the app's KeyValueStore, and it drives StartupActivity and logins for the
 * start tests. server() runs first and storeOverride runs before launch. A launch must come before
 * logIn so that the login request goes to that server.
 */
package com.pm.start;

import android.content.Intent;

import com.pm.android.activities.StartupActivity;
import com.pm.android.core.data.DevOverride;
import com.pm.android.core.services.KeyValueStore;
import com.pm.android.services.ServiceLocator;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.LoginRequest;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import stub.server.StubServer;

/**
 * Test helper: the stand-in API server on a free 127.0.0.1 port, reached by the app only through
 * a stored CUST DevOverride (StartupActivity applies it at start).
 */
public final class StubBackend {

    public static final String USERNAME = "starter";
    public static final String PASSWORD = "abcd1234";

    /**
     * Static, so the server and its member outlive each test class. server() is synchronized, so
     * only one caller can start it.
     */
    private static StubServer server;

    private StubBackend() {
    }

    /**
     * Starts the stand-in once per JVM, with one member, and makes this JVM trust its certificate.
     * Call it first from @BeforeClass: its TLS setup fails under the provider Robolectric installs per test.
     */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = new StubServer(0).start();
            server.addMember(USERNAME, PASSWORD, "starter@example.com", 1, 2, 30, "75025");
        }
        // Runs on every call, not only the first, so each call installs the trust store again.
        server.installTrustStore();
        return server;
    }

    /** Stores the CUST override naming the stand-in's host:port, as DevOverride.applyOverride stores it. */
    public static void storeOverride() throws Exception {
        DevOverride override = new DevOverride();
        override.setName("CUST");
        override.setApiHost(server().getHost());
        override.setPort(server().getPort());
        override.setMediaHost(server().getHost());
        ServiceLocator.getInstance().get(KeyValueStore.class).put(DevOverride.LOG_TAG, override, 0L);
    }

    /** Starts the app at StartupActivity and returns the intent of the screen it goes to. */
    public static Intent launch() {
        return launch(null);
    }

    /** As launch(), with the launching intent (null: none). */
    public static Intent launch(Intent intent) {
        // setup() takes the activity through create, start and resume, so StartupActivity's
        // routing at start has run before its next started intent is read. That intent is null
        // when no screen was started.
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, intent).setup().get();
        Intent next = Shadows.shadowOf(startup).getNextStartedActivity();
        System.out.println("App start reached: " + (next == null ? "no screen" : next.getComponent().getClassName()));
        return next;
    }

    /** Logs a member in through the app's login request, as LoginActivity sends it. */
    public static ApiResponse<?> logIn(String username, String password) {
        // toBlocking().first() waits for the first response the request emits. It throws if the
        // request errors or ends without emitting one.
        return DataRepository.getInstance().fetch(new LoginRequest(username, password)).toBlocking().first();
    }
}
