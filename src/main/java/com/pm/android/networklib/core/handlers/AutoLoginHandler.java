/*
 * Turns an auto-login request into a LoginResult response, and goes to the network only when no
 * token is supplied. execute either returns at once on an existing token, or sends an
 * AuthenticationRequest through the auth service and branches on the HTTP status. readBody pulls
 * out the server's text for a 403. A 200 stamps the returned token with the current time and
 * caches it through AuthTokenManager before reporting success. Every other outcome, exceptions
 * included, becomes an ApiError. Loading the class registers one instance in HandlerRegistry.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.HandlerRegistry;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.android.networklib.core.auth.AuthTokenManager;
import com.pm.android.networklib.core.auth.AuthenticationRequest;
import com.pm.android.networklib.core.auth.AutoLoginRequest;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.model.LoginResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class AutoLoginHandler extends ApiHandler<AutoLoginRequest, LoginResult> {

    private static final String TAG = AutoLoginHandler.class.getSimpleName();

    static {
        // Runs once, when the class is loaded, so the handler is registered for AutoLoginRequest
        // only after something first touches this class.
        HandlerRegistry.getInstance().putHandler(AutoLoginRequest.class, new AutoLoginHandler());
    }


    @Override
    public ApiHandler<AutoLoginRequest, LoginResult> newInstance() {
        return new AutoLoginHandler();
    }

    @Override
    public ApiResponse<LoginResult> execute(AuthContext authContext, AuthToken authToken, AutoLoginRequest apiRequest) {

        ApiResponse<LoginResult> apiResponse;
        String errorMessage;

        // A token already in hand counts as logged in: an empty LoginResult is returned and no
        // request is sent.
        if (authToken != null) {
            LoginResult loginResult = new LoginResult();
            apiResponse = new ApiResponse<>(apiRequest, loginResult);
        } else {

            AuthenticationRequest authRequest = new AuthenticationRequest(authContext,
                    apiRequest.getAutologin(), "somevalue");

            try {

                // The returned instance is discarded, and the service is reached through the
                // static getAuthService.
                MatchClient.getInstance();
                Call<AuthToken> call = MatchClient.getAuthService().authenticate(authRequest);
                Response<AuthToken> authResponse = call.execute();

                switch (authResponse.code()) {

                    case HttpURLConnection.HTTP_FORBIDDEN:
                        errorMessage = readBody(authResponse);
                        if (errorMessage == null) {
                            errorMessage = "Invalid Username or Password";
                        }
                        break;

                    case HttpURLConnection.HTTP_OK:
                        AuthToken newAuthToken = authResponse.body();
                        // The token is stamped with the wall-clock time in milliseconds before
                        // caching. A 200 with no body throws here, and the catch turns that into
                        // the generic login message.
                        newAuthToken.setTimestamp(new Date().getTime());
                        AuthTokenManager.cacheAuthToken(newAuthToken);
                        LoginResult loginResult = new LoginResult();
                        return new ApiResponse<>(apiRequest, loginResult);

                    default:
                        errorMessage = "Invalid Username or Password";
                }
            } catch (Exception e) {
                Log.e(TAG, "Unable to authenticate", e);
                errorMessage = "Invalid Username or Password";
            }

            ApiError hhApiError = new ApiError(errorMessage);
            apiResponse = new ApiResponse<LoginResult>(apiRequest, hhApiError);
        }

        return apiResponse;
    }

    /**
     * Reads the whole error body as UTF-8 text in chunks of 1024 characters until read reports end
     * of stream, and returns what was gathered, which may be empty.
     */
    private String readBody(Response<AuthToken> authResponse) throws IOException {

        InputStream errorIn = authResponse.errorBody().byteStream();
        char[] buffer = new char[1024];
        StringBuilder sb = new StringBuilder();
        Reader reader = new InputStreamReader(errorIn, "UTF-8");
        int len;
        while ((len = reader.read(buffer, 0, buffer.length)) >= 0) {
            sb.append(buffer, 0, len);
        }
        return sb.toString();
    }
}
