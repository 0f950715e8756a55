/*
 * Builds the body for renewing a token, pairing the nested AuthContext values with the nested
 * Token so that they serialize as "Context" and "Token". The AuthToken timestamp is left out,
 * because only the inner Token is held.
 */
package com.pm.android.networklib.core.auth;

import com.google.gson.annotations.SerializedName;

public class RenewTokenRequest {

    @SerializedName("Context")
    private AuthContext.Context context;

    @SerializedName("Token")
    private AuthToken.Token token;

    public RenewTokenRequest(AuthContext.Context context, AuthToken.Token token) {
        this.context = context;
        this.token = token;
    }

    public AuthContext.Context getContext() {
        return context;
    }

    /**
     * Takes the AuthContext wrapper, whereas the constructor takes the inner Context.
     */
    public void setContext(AuthContext context) {
        this.context = context.getContext();
    }

    public AuthToken.Token getToken() {
        return token;
    }

    public void setToken(AuthToken.Token token) {
        this.token = token;
    }
}
