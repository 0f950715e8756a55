package com.pm.android.networklib.core;

import a.b_2;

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

import rx.c_2;

public class RequestExecutor implements RemoteDataSource {

    private static final String TAG = RequestExecutor.class.getSimpleName();

    public RequestExecutor() {
        HandlerRegistry.getInstance().initialize();
    }

    @Override
    public c_2<ApiResponse> fetch(final DataRequest request) {
        return fetchAuthContext()
                .a(CacheAuthContextAction.getInstance())
                .b(GetValidTokenAction.create(this))
                .a(CacheTokenAction.getInstance())
                .b(ExecuteRequestAction.create(this,request))
                .a(ResponseAction.create(this));
    }

    static void cacheAuthContext(AuthContext context) {
        AuthContextManager.cacheAuthContext(context);
    }

    final c_2 getValidToken(AuthContext context) {
        return renewToken(context);
    }

    static void cacheAuthToken(AuthToken token) {
        AuthTokenManager.cacheAuthToken(token);
    }

    c_2 executeWithToken(DataRequest request, AuthToken token) {
        return performRequest(token, request);
    }

    void onResponse(ApiResponse response) {
        sendHeartbeat();
    }

    private c_2<ApiResponse> performRequest(final AuthToken token, final DataRequest request) {
        return c_2.a(new c_2.a_2<ApiResponse>() {
            @Override
            public void call(rx.i<? super ApiResponse> subscriber) {
                AuthContext authContext = AuthContextManager.retrieveCachedAuthContext();
                if (authContext == null) {
                    subscriber.onNext(new ApiResponse<>(request, new ApiError("Unable to complete request. Please check your network connection and try again.")));
                } else if (token == null && request instanceof AuthRequiredRequest) {
                    subscriber.onNext(new ApiResponse<>(request, new ApiError("AuthToken unavailable. ")));
                } else {
                    subscriber.onNext(HandlerRegistry.getInstance().getHandler(request.getClass()).handle(authContext, token, request));
                }
            }
        });
    }

    private c_2<AuthContext> fetchAuthContext() {
        return c_2.a(new c_2.a_2<AuthContext>() {
            @Override
            public void call(rx.i<? super AuthContext> subscriber) {
                AuthContext authContext = AuthContextManager.retrieveCachedAuthContext();
                if (authContext == null) {
                    try {
                        NetworkConfig config = MatchClient.getInstance().getNetworkConfig();
                        AuthorizationRequest request = new AuthorizationRequest(config.getSiteId(), config.getPartnerId(), config.getUserAgent(), config.getClientKey());
                        authContext = MatchClient.getInstance().getAuthService().authorize(request).a().b();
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

    private c_2<AuthToken> renewToken(final AuthContext context) {
        return c_2.a(new c_2.a_2<AuthToken>() {
            @Override
            public void call(rx.i<? super AuthToken> subscriber) {
            AuthToken token = AuthTokenManager.retrieveCachedAuthToken();
                if (AuthTokenManager.renewalRequired(token)) {
                    RenewTokenRequest request = new RenewTokenRequest(context.getContext(), token.getToken());
                    b_2<AuthToken> authTokenApiCall =
                            MatchClient.getInstance().getAuthService().renewToken(request);
                    try {
                        token = authTokenApiCall.a().b();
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
