/*
 * Logs a user in through the auth service and caches the returned token. execute skips the network
 * when a token is already held. Otherwise it sends the credentials and fingerprint as an
 * AuthenticationRequest and branches on the HTTP status: 200 stamps and caches the token, 403
 * takes its message from readResponseBody, and any other status or exception gives a generic
 * message. A shared instance is registered with HandlerRegistry for LoginRequest.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import retrofit2.Response;

import com.pm.android.networklib.core.HandlerRegistry;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.android.networklib.core.auth.AuthTokenManager;
import com.pm.android.networklib.core.auth.AuthenticationRequest;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.LoginRequest;
import com.pm.model.LoginResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Date;

public class LoginHandler extends ApiHandler<LoginRequest, LoginResult> {
    private static final String TAG = LoginHandler.class.getSimpleName();

    static {
        HandlerRegistry.getInstance().putHandler(LoginRequest.class, new LoginHandler());
    }

    @Override
    public ApiHandler<LoginRequest, LoginResult> newInstance() {
        return new LoginHandler();
    }

    @Override
    public ApiResponse<LoginResult> execute(AuthContext authContext, AuthToken authToken, LoginRequest request) {
        String errorMessage = null;

        // An existing token counts as already logged in, so success is returned without checking
        // the credentials.
        if (authToken != null) {
            return new ApiResponse<LoginResult>(request, new LoginResult());
        }

        AuthenticationRequest authenticationRequest = new AuthenticationRequest(
                authContext,
                request.getUsername(),
                request.getPassword(),
                request.getFingerprint());

        Response<AuthToken> response = null;
        try {
            response = MatchClient.getInstance().getAuthService()
                    .authenticate(authenticationRequest)
                    .execute();

            switch (response.code()) {
                case 200:
                    authToken = response.body();
                    // The timestamp is set to the current time in milliseconds before caching, so
                    // the cached token records when it was obtained.
                    authToken.setTimestamp(new Date().getTime());
                    AuthTokenManager.cacheAuthToken(authToken);
                    return new ApiResponse<LoginResult>(request, new LoginResult());
                // For 403, the text of the server's error body becomes the message.
                case 403:
                    errorMessage = readResponseBody(response);
                    if (errorMessage == null) {
                        errorMessage = "Invalid Username or Password";
                    }
                    break;
                default:
                    errorMessage = "Invalid Username or Password";
                    break;
            }
        } catch (Exception ex) {
            Log.e(TAG, "Unable to authenticate", ex);
            errorMessage = "Invalid Username or Password";
        }

        return new ApiResponse<LoginResult>(request, new ApiError(errorMessage));
    }

    /**
     * Reads the whole error body as UTF-8 text, up to 1024 chars per read, and returns it once the
     * reader reports end of stream. For example, a 2,500 char body might be read as 1024, 1024 and
     * 452 chars. I/O failures propagate to the caller.
     */
    private String readResponseBody(Response<AuthToken> response) throws IOException {
        String result = null;

        InputStream contentIn = response.errorBody().byteStream();
        char[] buffer = new char[1024];
        StringBuilder content = new StringBuilder();
        int numCharsRead;
        Reader in = new InputStreamReader(contentIn, "UTF-8");

        while (true) {
            numCharsRead = in.read(buffer, 0, buffer.length);
            if (numCharsRead < 0) {
                result = content.toString(); // break out of loop
                break;
            } else {
                content.append(buffer, 0, numCharsRead);
            }
        }

        return result;
    }
}
