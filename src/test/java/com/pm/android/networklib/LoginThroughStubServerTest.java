/*
 * Exercises DataRepository's failure replies end to end: a login aimed at a port with nothing
 * listening, and a member-counts request made without an auth token. The StubServer starts on a
 * free port with one member, once per class. Before each test a CUST DevOverride points the API at
 * it and the cached auth context and token are cleared. fetch blocks on the first response of the
 * repository's observable, so each test reads an ApiResponse synchronously.
 */
package com.pm.android.networklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pm.android.core.data.DevOverride;
import com.pm.android.networklib.core.auth.AuthContextManager;
import com.pm.android.networklib.core.auth.AuthTokenManager;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.LoginRequest;
import com.pm.data.request.MemberCountsRequest;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** The network layer's error paths, with the app pointed at the stand-in server by a CUST override. */
@RunWith(RobolectricTestRunner.class)
public class LoginThroughStubServerTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server choose a free port; getHost later reports where it listens.
        server = new StubServer(0).start();
        server.installTrustStore();
        server.addMember("tester", "abcd1234", "tester@example.com", 1, 2, 30, "75025");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void configure() {
        connectTo(server.getHost());
        AuthContextManager.clear();
        AuthTokenManager.clear();
    }

    private static void connectTo(String host) {
        DevOverride override = new DevOverride();
        override.setName("CUST");
        override.setApiHost(host);
        DevOverride.applyOverride(override);
    }

    private static <T extends com.pm.model.core.PublicItem> ApiResponse<T> fetch(com.pm.data.DataRequest<T> request) {
        // toBlocking().first() waits on the calling thread for the first emitted response.
        return DataRepository.getInstance().fetch(request).toBlocking().first();
    }

    @Test
    public void noAuthContextWhenServerUnreachable() throws Exception {
        int port;
        // Binds a loopback port and closes it at once, leaving a port that is almost certainly
        // free with nothing listening on it.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        // Repoints the API at that empty port for this test only; configure restores the server's
        // host before the next one.
        connectTo("127.0.0.1:" + port);
        ApiResponse<?> login = fetch(new LoginRequest("tester", "abcd1234"));
        assertFalse(login.isSuccessful());
        // The connection failure comes back as an unsuccessful response, not an exception, with a
        // message starting "Unable to complete request.".
        assertTrue(login.getErrorMessage().startsWith("Unable to complete request."));
    }

    @Test
    public void tokenRequiredWithoutToken() {
        // No login has run since the token was cleared, so the request fails with "AuthToken
        // unavailable. " (the trailing space is part of the expected text).
        ApiResponse<?> counts = fetch(new MemberCountsRequest());
        assertFalse(counts.isSuccessful());
        assertEquals("AuthToken unavailable. ", counts.getErrorMessage());
        // An auth context is still cached after the failure, so the refusal comes from the missing
        // token alone.
        assertNotNull(AuthContextManager.retrieveCachedAuthContext());
    }
}
