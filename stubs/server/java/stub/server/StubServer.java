// Stand-in for the site's API server, which can't be had here: answers the app's /api endpoints
// and its media upload from state kept in memory, on 127.0.0.1 only, http and https on one port.
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.DetectorConnectionFactory;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.util.ssl.SslContextFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class StubServer {

    private static final String PASSWORD = "stubserver";

    private final Server server = new Server();
    private final ServerConnector connector;
    // One certificate for every server of this JVM, so that a trust store once read stays right:
    // the build's (stub.server.keyStore; the tests trust it from their start), else one made here
    private static File keyStore;
    private static File trustStore;
    final SiteState state = new SiteState(this);

    /** port 0 picks a free one. */
    public StubServer(int port) throws Exception {
        synchronized (StubServer.class) {
            if (keyStore == null && System.getProperty("stub.server.keyStore") != null) {
                keyStore = new File(System.getProperty("stub.server.keyStore"));
                trustStore = new File(System.getProperty("javax.net.ssl.trustStore"));
            }
            if (keyStore == null) {
                File dir = Files.createTempDirectory("stub-server").toFile();
                makeCertificate(new File(dir, "server.p12"), new File(dir, "trust.p12"));
                keyStore = new File(dir, "server.p12");
                trustStore = new File(dir, "trust.p12");
            }
        }

        HttpConnectionFactory http = new HttpConnectionFactory(new HttpConfiguration());
        SslContextFactory.Server ssl = new SslContextFactory.Server();
        ssl.setKeyStorePath(keyStore.getAbsolutePath());
        ssl.setKeyStorePassword(PASSWORD);
        ssl.setKeyStoreType("PKCS12");
        // The JDK's own TLS, also where a test has put another provider (Robolectric's Conscrypt) first
        ssl.setProvider("SunJSSE");
        // A TLS client hello goes to the TLS factory; anything else is read as plain http.
        DetectorConnectionFactory detector = new DetectorConnectionFactory(new SslConnectionFactory(ssl, http.getProtocol()));
        connector = new ServerConnector(server, detector, http);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);
        server.setHandler(new Handler.Abstract() {
            @Override
            public boolean handle(Request request, Response response, Callback callback) throws Exception {
                return serve(request, response, callback);
            }
        });
    }

    public StubServer start() throws Exception {
        // The JDK's TLS sets itself up once per JVM and fails while Robolectric's Conscrypt is the
        // first security provider: start without it, then put it back where it was.
        Provider[] providers = Security.getProviders();
        int conscrypt = Arrays.asList(providers).indexOf(Security.getProvider("Conscrypt"));
        if (conscrypt >= 0) {
            Security.removeProvider("Conscrypt");
        }
        try {
            server.start();
        } finally {
            if (conscrypt >= 0) {
                Security.insertProviderAt(providers[conscrypt], conscrypt + 1);
            }
        }
        return this;
    }

    public void stop() throws Exception {
        server.stop();
    }

    public int getPort() {
        return connector.getLocalPort();
    }

    /** host:port as the app's backend setting takes it. */
    public String getHost() {
        return "127.0.0.1:" + getPort();
    }

    /** A PKCS12 trust store (password "stubserver") holding the certificate made at start. */
    public File getTrustStore() {
        return trustStore;
    }

    /** Makes this JVM's default trust managers trust the server's certificate. */
    public void installTrustStore() {
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** Adds a member; returns its encoded member id. */
    public String addMember(String username, String password, String email, int gender, int seekingGender,
                            int age, String zipCode) {
        return state.addMember(username, password, email, gender, seekingGender, age, zipCode).encodedId;
    }

    /** The auto-login value of a member, as the site's deep links carry it. */
    public String getAutologin(String username) {
        return state.member(username).autologin;
    }

    /** Only a test calls this: billing then accepts payments for the member and makes it paid. */
    public void acceptPayments(String username) {
        synchronized (state) {
            state.member(username).paymentsAccepted = true;
        }
    }

    /**
     * Only a test calls this: the member's subscription lapses, so it is free again and keeps its card
     * on file; billing declines again until the test calls acceptPayments once more.
     */
    public void lapseSubscription(String username) {
        synchronized (state) {
            SiteState.Member member = state.member(username);
            member.paid = false;
            member.paymentsAccepted = false;
        }
    }

    /** Only a test calls this: the member's birthdate, from which its age follows. */
    public void setBirthdate(String username, Calendar birthdate) {
        synchronized (state) {
            SiteState.Member member = state.member(username);
            member.birthdate = birthdate.getTimeInMillis();
            member.age = SiteState.ageOf(birthdate);
        }
    }

    /** Only a test calls this: the member's photos pass review (a new upload waits for it). */
    public void approvePhotos(String username) {
        state.approvePhotos(state.member(username));
    }

    /** The promotion GetPromotions offers from now on (null: none). */
    public void setPromotion(int id, String code, String text, int discountPercent) {
        synchronized (state) {
            state.promotion = code == null ? null
                    : SiteState.obj("Id", id, "Code", code, "Text", text, "DiscountPercent", discountPercent,
                    "Expiration", SiteState.iso(System.currentTimeMillis() + 7 * 24 * 3600 * 1000L));
        }
    }

    /** The bodies received so far at /api/<name> (any case), in order. */
    public List<JsonObject> getRequests(String name) {
        synchronized (state) {
            return new ArrayList<>(state.received.getOrDefault(name.toLowerCase(Locale.US), new ArrayList<>()));
        }
    }

    /** Makes a member paid without any payment (for tests of the paid screens). */
    public void makePaid(String username) {
        synchronized (state) {
            state.member(username).paid = true;
        }
    }

    private boolean serve(Request request, Response response, Callback callback) throws Exception {
        String path = Request.getPathInContext(request);
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            if (path.startsWith("/media/upload")) {
                type = "text/plain; charset=utf-8";
                String query = request.getHttpURI().getQuery();
                out = state.mediaUpload(query == null ? "" : query.replaceFirst("^.*ticket=", ""),
                        Content.Source.asInputStream(request).readAllBytes(),
                        request.getHeaders().get(HttpHeader.CONTENT_TYPE)).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/media/")) {
                type = "image/jpeg";
                out = state.photoBytes(path.substring("/media/".length()));
                if (out == null) {
                    throw new ApiException(404, "No such photo.");
                }
            } else {
                String text = Content.Source.asString(request, StandardCharsets.UTF_8);
                JsonObject body = text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
                SocketAddress client = request.getConnectionMetaData().getRemoteSocketAddress();
                out = state.call(path, body, client instanceof InetSocketAddress ? ((InetSocketAddress) client).getAddress() : null)
                        .toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiException e) {
            status = e.status;
            type = "text/plain; charset=utf-8";
            out = e.getMessage().getBytes(StandardCharsets.UTF_8);
        }
        response.setStatus(status);
        response.getHeaders().put(HttpHeader.CONTENT_TYPE, type);
        response.write(true, ByteBuffer.wrap(out), callback);
        return true;
    }

    /** A certificate for 127.0.0.1 and localhost made with the JDK's keytool, and a trust store of it. */
    private static void makeCertificate(File keyStore, File trustStore) throws Exception {
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getAbsolutePath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "30", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-keystore", keyStore.getAbsolutePath(), "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
        byte[] log = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + new String(log, StandardCharsets.UTF_8));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stub", keys.getCertificate("stub"));
        try (FileOutputStream out = new FileOutputStream(trustStore)) {
            trust.store(out, PASSWORD.toCharArray());
        }
    }

    /** An answer other than 200: the status and a plain-text message. */
    static class ApiException extends RuntimeException {
        final int status;

        ApiException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Starts the server standalone: port as the first argument (default 8443). */
    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8443).start();
        stub.state.seedDemo();
        System.out.println("Stand-in API server on http:// and https://" + stub.getHost()
                + "  trust store: " + stub.getTrustStore() + " (password " + PASSWORD + ")");
        System.out.println("Demo login: demo / secret1");
        stub.server.join();
    }
}
