package com.pm.android.networklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.NetworkConfig;
import com.pm.android.networklib.core.NetworkConfigBuilder;
import com.pm.android.networklib.core.RequestExecutor;
import com.pm.android.networklib.core.auth.AuthContextManager;
import com.pm.android.networklib.core.auth.AuthTokenManager;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.LoginRequest;
import com.pm.data.request.MemberCountsRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

/** DataRepository -> RequestExecutor -> handlers -> the stand-in server, over the app's https setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginThroughStubServerTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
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
        DataRepository.getInstance().setSources(new RequestExecutor(), null);
    }

    private static void connectTo(String host) {
        NetworkConfig config = new NetworkConfigBuilder().setHost(host).setSiteId(1).setPartnerId(300)
                .setUserAgent("test").setClientKey("test").setSecure(true).build();
        MatchClient.create(RuntimeEnvironment.getApplication(), config, new Gson(), false).updateConfig(config);
    }

    private static <T extends com.pm.model.core.PublicItem> ApiResponse<T> fetch(com.pm.data.DataRequest<T> request) {
        return DataRepository.getInstance().fetch(request).toBlocking().first();
    }

    @Test
    public void loginThenSelfProfile() {
        assertTrue(MatchClient.getInstance().requiresLogin());
        ApiResponse<?> login = fetch(new LoginRequest("tester", "abcd1234"));
        assertTrue(login.isSuccessful());
        assertFalse(MatchClient.getInstance().requiresLogin());

        ApiResponse<SelfProfileDetailResponse> self = fetch(new SelfProfileDetailRequest(ProfileDetailLevel.Everything));
        assertTrue(self.isSuccessful());
        assertEquals("tester", self.getData().getProfile().getUsername());
    }

    @Test
    public void wrongPasswordGivesServerMessage() {
        ApiResponse<?> login = fetch(new LoginRequest("tester", "wrong1"));
        assertFalse(login.isSuccessful());
        assertEquals("The username or password you entered is incorrect.", login.getErrorMessage());
        assertNull(AuthTokenManager.retrieveCachedAuthToken());
    }

    @Test
    public void noAuthContextWhenServerUnreachable() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        connectTo("127.0.0.1:" + port);
        ApiResponse<?> login = fetch(new LoginRequest("tester", "abcd1234"));
        assertFalse(login.isSuccessful());
        assertTrue(login.getErrorMessage().startsWith("Unable to complete request."));
    }

    @Test
    public void tokenRequiredWithoutToken() {
        ApiResponse<?> counts = fetch(new MemberCountsRequest());
        assertFalse(counts.isSuccessful());
        assertEquals("AuthToken unavailable. ", counts.getErrorMessage());
        assertNotNull(AuthContextManager.retrieveCachedAuthContext());
    }
}
