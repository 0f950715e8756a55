/*
 * Shared test helpers: start a server, log the app in against it, make blocking data requests, and
 * wait for conditions by pumping the main looper. login needs a running server because it takes
 * that server's host. fetch and await serve the screen tests once a member is logged in.
 */
package com.pm.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pm.android.core.data.DevOverride;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.networklib.core.auth.AuthContextManager;
import com.pm.android.networklib.core.auth.AuthTokenManager;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.DataRequest;
import com.pm.data.request.LoginRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.core.PublicItem;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;

import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** Test support for the screen tests: the app pointed at the stand-in server, logged in as one member. */
public final class StubMemberSession {

    private StubMemberSession() {
    }

    public static StubServer startServer() throws Exception {
        // Starts the server and installs its trust store before handing it back, so callers get a
        // server that is ready to use.
        StubServer server = new StubServer(0).start();
        server.installTrustStore();
        return server;
    }

    /** Points the app at the server through a CUST override, as the app is pointed, and logs in; the profile is cached. */
    public static MemberProfile login(StubServer server, String username, String password) {
        // The override sends both API and media calls to the server's host, and it is applied
        // before any request so the login goes to this server.
        DevOverride override = new DevOverride();
        override.setName("CUST");
        override.setApiHost(server.getHost());
        override.setMediaHost(server.getHost());
        DevOverride.applyOverride(override);
        // Both auth managers are cleared so a repeated login in one process starts from cleared
        // state; BannerJobTest logs in as several members in turn.
        AuthContextManager.clear();
        AuthTokenManager.clear();
        // A failed login throws IllegalStateException naming the user instead of carrying on with
        // no session.
        if (!fetch(new LoginRequest(username, password)).isSuccessful()) {
            throw new IllegalStateException("login failed for " + username);
        }
        // Fetched at the Everything level and cached, so screens built afterwards find this member
        // in ProfileCache.
        MemberProfile self = fetch(new SelfProfileDetailRequest(ProfileDetailLevel.Everything)).getData().getProfile();
        ProfileCache.getInstance().saveProfile(self);
        return self;
    }

    public static <T extends PublicItem> ApiResponse<T> fetch(DataRequest<T> request) {
        // Blocks the calling thread until the first emitted response; toBlocking().first() throws
        // if the stream completes with nothing.
        return DataRepository.getInstance().fetch(request).toBlocking().first();
    }

    /** Runs the main looper until the condition holds (requests answer on background threads). */
    public static void await(BooleanSupplier condition) {
        // Sets a deadline of 10000 ms. Each pass idles the main looper, tests the condition and
        // sleeps 20 ms, so about 500 passes fit before the AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is tested before the deadline, so a condition met on the final pass
            // still counts.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
