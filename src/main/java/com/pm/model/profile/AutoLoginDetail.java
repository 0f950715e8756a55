/*
 * Read-only pair of strings with no setters; both are null unless they are filled in.
 */
package com.pm.model.profile;

/** The session and token the site's auto-login links carry for the member. */
public class AutoLoginDetail {
    private String SessionId;
    private String Token;

    public String getSessionId() {
        return SessionId;
    }

    public String getToken() {
        return Token;
    }
}
