/*
 * Implements RemoteDataSource by chaining RxJava steps. It gets or fetches an authorization
 * context and caches it, obtains a token (renewing it when needed) and caches that too, then hands
 * the request to the handler registered for its class. The small Action classes in this package
 * are the glue that call back into the static and package-private methods here. Network calls
 * inside the steps use synchronous execute(), so whichever scheduler subscribes does the blocking
 * I/O. When authorize or renewal fails, the failure is logged and the stage emits null or the old
 * token instead.
 */
package com.pm.android.networklib.core;

import retrofit2.Call;

import android.util.Log;

import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthContextManager;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.android.networklib.core.auth.AuthTokenManager;
import com.pm.android.networklib.core.auth.AuthorizationRequest;
import com.pm.android.networklib.core.auth.RenewTokenRequest;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.AuthRequiredRequest;
import com.pm.data.DataRequest;
import com.pm.data.RemoteDataSource;
import com.pm.data.request.NotificationHeartbeatRequest;

import java.util.Date;

import rx.Observable;
import rx.Subscriber;

public class RequestExecutor implements RemoteDataSource {

    private static final String TAG = RequestExecutor.class.getSimpleName();

    /**
     * Handlers must be registered before performRequest looks one up by request class, so every
     * executor registers them on construction.
     */
    public RequestExecutor() {
        HandlerRegistry.getInstance().registerHandlers();
    }

    @Override
    public Observable<ApiResponse> fetch(final DataRequest request) {
        // The context is cached before execution because performRequest reads the cached context,
        // not the value flowing down the chain. The token is cached the same way, so requiresLogin
        // and later fetches see it.
        return fetchAuthContext()
                .doOnNext(CacheAuthContextAction.getInstance())
                .flatMap(GetValidTokenAction.create(this))
                .doOnNext(CacheTokenAction.getInstance())
                .flatMap(ExecuteRequestAction.create(this,request))
                .doOnNext(ResponseAction.create(this));
    }

    static void cacheAuthContext(AuthContext context) {
        AuthContextManager.cacheAuthContext(context);
    }

    final Observable getValidToken(AuthContext context) {
        return renewToken(context);
    }

    static void cacheAuthToken(AuthToken token) {
        AuthTokenManager.cacheAuthToken(token);
    }

    Observable executeWithToken(DataRequest request, AuthToken token) {
        return performRequest(token, request);
    }

    void onResponse(ApiResponse response) {
        sendHeartbeat();
    }

    /**
     * Emits exactly one response. If no context is cached, it is a connection error. If the token
     * is null and the request implements AuthRequiredRequest, it is an auth error. Otherwise it is
     * the handler's result. Requests not marked as auth-required still run with a null token.
     */
    private Observable<ApiResponse> performRequest(final AuthToken token, final DataRequest request) {
        return Observable.create(new Observable.OnSubscribe<ApiResponse>() {
            @Override
            public void call(Subscriber<? super ApiResponse> subscriber) {
                AuthContext authContext = AuthContextManager.retrieveCachedAuthContext();
                if (authContext == null) {
                    subscriber.onNext(new ApiResponse<>(request, new ApiError("Unable to complete request. Please check your network connection and try again.")));
                } else if (token == null && request instanceof AuthRequiredRequest) {
                    subscriber.onNext(new ApiResponse<>(request, new ApiError("AuthToken unavailable. ")));
                } else {
                    subscriber.onNext(HandlerRegistry.getInstance().getHandler(request.getClass()).execute(authContext, token, request));
                }
            }
        });
    }

    /**
     * Reuses the cached context when there is one. Otherwise it builds an authorization request
     * from the current MatchClient config, calls authorize synchronously, and writes the user
     * agent, site id and the current time in milliseconds onto the result. If the call throws, or
     * returns no body so that setUserAgent throws, the exception is logged and null is emitted.
     */
    private Observable<AuthContext> fetchAuthContext() {
        return Observable.create(new Observable.OnSubscribe<AuthContext>() {
            @Override
            public void call(Subscriber<? super AuthContext> subscriber) {
                AuthContext authContext = AuthContextManager.retrieveCachedAuthContext();
                if (authContext == null) {
                    try {
                        NetworkConfig config = MatchClient.getInstance().getNetworkConfig();
                        AuthorizationRequest request = new AuthorizationRequest(config.getSiteId(), config.getPartnerId(), config.getUserAgent(), config.getClientKey());
                        authContext = MatchClient.getInstance().getAuthService().authorize(request).execute().body();
                        authContext.setUserAgent(request.getUserAgent());
                        authContext.setSiteId(request.getSiteId());
                        authContext.setTimestamp(new Date().getTime());
                    } catch (Exception e) {
                        Log.e(TAG, "EXCEPTION", e);
                    }
                }
                subscriber.onNext(authContext);
            }
        });
    }

    /**
     * Starts from the cached token and calls renewToken only when AuthTokenManager reports renewal
     * is due, passing the context string and the old token value. On success the new token is
     * stamped with the current time. If execute throws, the old token is emitted. If it returns no
     * body, token is already null when the timestamp step throws, so null is emitted.
     */
    private Observable<AuthToken> renewToken(final AuthContext context) {
        return Observable.create(new Observable.OnSubscribe<AuthToken>() {
            @Override
            public void call(Subscriber<? super AuthToken> subscriber) {
            AuthToken token = AuthTokenManager.retrieveCachedAuthToken();
                if (AuthTokenManager.renewalRequired(token)) {
                    RenewTokenRequest request = new RenewTokenRequest(context.getContext(), token.getToken());
                    Call<AuthToken> authTokenApiCall =
                            MatchClient.getInstance().getAuthService().renewToken(request);
                    try {
                        token = authTokenApiCall.execute().body();
                        token.setTimestamp(new Date().getTime());
                    } catch (Exception e){
                        Log.e(TAG, "Unable to renew token", e);
                    }
                }
                subscriber.onNext(token);
            }
        });
    }

    private void sendHeartbeat() {
        NotificationHeartbeatRequest request = new NotificationHeartbeatRequest();
    }

}
