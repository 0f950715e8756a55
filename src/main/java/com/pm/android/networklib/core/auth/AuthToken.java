/*
 * Wraps a token string in a "Token"/"Value" JSON shape and carries a separate timestamp, which
 * AuthTokenManager sets when caching and later compares against its lifetimes.
 */
package com.pm.android.networklib.core.auth;

import com.google.gson.annotations.SerializedName;

public class AuthToken {

    /**
     * Has no SerializedName, so Gson writes it under the field name "timestamp" next to "Token".
     */
    private long timestamp;

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @SerializedName("Token")
    private Token token;

    public AuthToken(String value) {
        this.token = new Token(value);
    }

    public Token getToken() {
        return this.token;
    }

    public String getValue() {
        return this.token.value;
    }

    public class Token {

        @SerializedName("Value")
        private String value;

        public Token(String value) {
            this.value = value;
        }
    }
}
