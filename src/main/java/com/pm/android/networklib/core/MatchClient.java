/*
 * Builds and holds the process-wide Retrofit setup from a NetworkConfig and exposes the service
 * proxies through static getters. create makes the single instance once, and its constructor runs
 * initRetrofit. initRetrofit builds one OkHttpClient and four Retrofit instances over HTTP or
 * HTTPS base URLs, then fills the static service fields. updateConfig and rebuild repeat that
 * build, so later getter calls return proxies for the new host. RequestExecutor reads the config
 * and AuthService from here, so create must run before any fetch.
 */
package com.pm.android.networklib.core;

import android.content.Context;

import com.pm.android.networklib.api.AuthService;
import com.pm.android.networklib.api.ContentService;
import com.pm.android.networklib.api.DeviceTrackingService;
import com.pm.android.networklib.api.EventService;
import com.pm.android.networklib.api.ImageService;
import com.pm.android.networklib.api.MatchService;
import com.pm.android.networklib.api.MessagingService;
import com.pm.android.networklib.api.NotificationService;
import com.pm.android.networklib.api.ProfileService;
import com.pm.android.networklib.api.SearchService;
import com.pm.android.networklib.api.SessionService;
import com.pm.android.networklib.api.ValidationService;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthContextManager;
import com.pm.android.networklib.core.auth.AuthTokenManager;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class MatchClient {

    private static final String TAG = MatchClient.class.getSimpleName();

    /**
     * Set only by create; getInstance returns null until then.
     */
    private static MatchClient instance;

    private static String HTTP_SCHEME = "http://";
    private static String HTTPS_SCHEME = "https://";

    private final Context context;
    private boolean loggingEnabled;
    private NetworkConfig networkConfig;
    /**
     * Holds the config displaced by the last non-null updateConfig, so that a later null update
     * can restore it once.
     */
    private NetworkConfig previousNetworkConfig;

    private com.google.gson.Gson gson;
    private Retrofit retrofit;
    private Retrofit retrofitAlt;
    private Retrofit retrofitAltTwo;
    private Retrofit sslRetrofit;
    private Retrofit.Builder retrofitBuilder;

    /**
     * These fields are static, so every getter returns whatever the latest initRetrofit produced.
     * A caller holding an older proxy keeps using the old client and base URL.
     */
    private static SessionService sessionService;
    private static AuthService authService;
    private static ProfileService profileService;
    private static SearchService searchService;
    private static MatchService matchService;
    private static MessagingService messagingService;
    private static ValidationService validationService;
    private static ImageService imageService;
    private static ContentService contentService;
    private static NotificationService notificationService;
    private static DeviceTrackingService deviceTrackingService;
    private static EventService eventService;

    /**
     * A null config is rejected before building. Any exception from initRetrofit is only printed,
     * so the service getters keep their earlier values, which are null on a first build.
     */
    private MatchClient(Context context, NetworkConfig networkConfig, com.google.gson.Gson gson, boolean loggingEnabled) {
        this.context = context;
        this.loggingEnabled = loggingEnabled;
        this.networkConfig = networkConfig;

        if (this.networkConfig == null) {
            throw new RuntimeException("MatchClient requires a NetworkConfig.");
        }
        this.gson = gson;
        try {
            initRetrofit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MatchClient getInstance() {
        return instance;
    }

    /**
     * Later calls return the existing instance and ignore all of their arguments, including a
     * different config; use updateConfig to change hosts.
     */
    public static MatchClient create(Context context, NetworkConfig networkConfig, com.google.gson.Gson gson, boolean loggingEnabled) {
        if (instance == null) {
            instance = new MatchClient(context, networkConfig, gson, loggingEnabled);
        }
        return instance;
    }

    /**
     * A non-null config becomes current, and the old one is kept as previous. A null argument
     * swaps back to the previous config and clears it, so two null calls in a row restore only
     * once. Example: configs A, then B, then null leaves A current with no previous. Either way
     * the whole stack is rebuilt, and a build failure is printed rather than thrown.
     */
    public void updateConfig(NetworkConfig newNetworkConfig) {
        if (newNetworkConfig != null) {
            if (this.networkConfig != null) {
                this.previousNetworkConfig = this.networkConfig;
            }
            this.networkConfig = newNetworkConfig;
        } else {
            if (this.previousNetworkConfig != null) {
                this.networkConfig = this.previousNetworkConfig;
                this.previousNetworkConfig = null;
            }
        }

        try {
            rebuild();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static com.pm.android.networklib.api.SessionService getSessionService() {
        return sessionService;
    }

    public static AuthService getAuthService() {
        return authService;
    }

    public static ProfileService getProfileService() {
        return profileService;
    }

    public static SearchService getSearchService() {
        return searchService;
    }

    public static ImageService getImageService() {
        return imageService;
    }

    public static MatchService getMatchService() {
        return matchService;
    }

    public static MessagingService getMessagingService() {
        return messagingService;
    }

    public static ValidationService getValidationService() {
        return validationService;
    }

    public static NotificationService getNotificationService() {
        return notificationService;
    }

    public static DeviceTrackingService getDeviceTrackingService() {
        return deviceTrackingService;
    }

    public static EventService getEventService() {
        return eventService;
    }

    /**
     * Every service except AuthService and ContentService comes from the plain HTTP instance here.
     * A null Retrofit leaves all of them unchanged.
     */
    private void initServices(Retrofit retrofit) {
        if (retrofit != null) {
            sessionService = retrofit.create(com.pm.android.networklib.api.SessionService.class);
            profileService = retrofit.create(ProfileService.class);
            searchService = retrofit.create(SearchService.class);
            matchService = retrofit.create(MatchService.class);
            messagingService = retrofit.create(MessagingService.class);
            validationService = retrofit.create(ValidationService.class);
            imageService = retrofit.create(ImageService.class);
            notificationService = retrofit.create(NotificationService.class);
            deviceTrackingService = retrofit.create(DeviceTrackingService.class);
            eventService = retrofit.create(EventService.class);
            if (retrofitAlt != null) {
            }
        }
    }

    /**
     * The auth and content proxies come from the HTTPS-based instance, so login and token calls
     * use the HTTPS base URL even when the other services use HTTP.
     */
    private void initSecondaryServices(Retrofit retrofit){
        if (retrofit != null) {
            authService = retrofit.create(AuthService.class);
            contentService = retrofit.create(ContentService.class);
        }
    }

    /**
     * One OkHttpClient and one Gson converter are shared by all four Retrofit instances, so
     * timeouts, logging and TLS settings are identical and only the base URL differs. The services
     * are assigned last, after every instance exists.
     */
    private void initRetrofit() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        if (this.loggingEnabled) {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        // Reads that stall for more than 10 seconds fail, while establishing a connection may take
        // up to 30.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(logging);

        // Only a secure config installs the explicit socket factory and trust manager; otherwise
        // OkHttp keeps its own TLS defaults for HTTPS calls.
        if (getNetworkConfig().isSecure()) {
            httpClient = httpClient.sslSocketFactory(createSslSocketFactory(), createTrustManager());
        }

        final OkHttpClient client = httpClient.build();

        final GsonConverterFactory converterFactory = createConverterFactory();

        retrofitBuilder = new Retrofit.Builder()
                .client(client)
                .baseUrl(getHttpBaseUrl())
                .addConverterFactory(converterFactory);
        retrofit = retrofitBuilder.build();

        retrofitBuilder = new Retrofit.Builder()
                .client(client)
                .baseUrl(getHttpsBaseUrl())
                .addConverterFactory(converterFactory);
        // Same client and converter, but with the HTTPS base URL; initSecondaryServices uses this
        // instance.
        sslRetrofit = retrofitBuilder.build();

        retrofitBuilder = new Retrofit.Builder()
                .client(client)
                .baseUrl(getHttpBaseUrl())
                .addConverterFactory(converterFactory);
        retrofitAlt = retrofitBuilder.build();

        retrofitBuilder = new Retrofit.Builder()
                .client(client)
                .baseUrl(getHttpBaseUrl())
                .addConverterFactory(converterFactory);
        retrofitAltTwo = retrofitBuilder.build();

        initServices(retrofit);
        initSecondaryServices(sslRetrofit);
    }

    // Builds a socket factory that uses the platform's default trust managers
    private SSLSocketFactory createSslSocketFactory() {
        // Stays null if the protocol lookup or init throws, since that exception is swallowed, and
        // OkHttp's sslSocketFactory call then receives null.
        SSLSocketFactory ret = null;

        try {
            SSLContext sc;

            sc = SSLContext.getInstance("SSL");
            // Passing null key and trust managers makes the context fall back to the platform
            // defaults, with a fresh SecureRandom as its entropy source.
            sc.init(null, null, new SecureRandom());

            ret = sc.getSocketFactory();

        } catch (Exception ignored) {
        }

        return ret;
    }

    // The platform's default trust manager, which OkHttp needs beside the socket factory
    private X509TrustManager createTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Takes the first manager from the default-algorithm factory, which is initialized
            // with the system key store. Any lookup failure becomes an IllegalStateException that
            // propagates out of initRetrofit to the caller's catch.
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private GsonConverterFactory createConverterFactory() {
        return GsonConverterFactory.create(this.gson);
    }

    /**
     * Clears the current instance and builder, then rebuilds from networkConfig. Because every
     * instance and static service is recreated, setting the config first and then calling this is
     * what moves traffic to a new host.
     */
    public void rebuild() {
        retrofitBuilder = null;
        retrofit = null;
        initRetrofit();
    }

    public boolean requiresLogin() {
        return isTokenInvalid();
    }

    /**
     * Static so callers can check without an instance; it reads only the token cache and makes no
     * network call.
     */
    public static boolean isTokenInvalid() {
        return !AuthTokenManager.isTokenValid(AuthTokenManager.retrieveCachedAuthToken());
    }

    /**
     * Null when no auth context is cached.
     */
    public static Long getVisitorId() {
        AuthContext authContext = AuthContextManager.retrieveCachedAuthContext();

        return authContext != null ? authContext.getVisitorId() : null;
    }

    public String getHttpBaseUrl() {

        return getNetworkConfig().isSecure() ?
                (HTTP_SCHEME + getNetworkConfig().getHost() + "/") :
                (HTTP_SCHEME + "www." + getNetworkConfig().getHost() + "/");
    }

    /**
     * Same host rule, but with the https scheme; this URL feeds sslRetrofit and therefore every
     * AuthService and ContentService call.
     */
    public String getHttpsBaseUrl() {

        return getNetworkConfig().isSecure() ?
                (HTTPS_SCHEME + getNetworkConfig().getHost() + "/") :
                (HTTPS_SCHEME + "www." + getNetworkConfig().getHost() + "/");
    }


    public NetworkConfig getNetworkConfig() {
        return networkConfig;
    }

    public Context getContext() {
        return context;
    }

    public ContentService getContentService() {
        return contentService;
    }
}
