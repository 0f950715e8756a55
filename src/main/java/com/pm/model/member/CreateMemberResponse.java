/*
 * Carries the outcome of a member creation on top of the shared Response type: a success flag, a
 * message, member and site ids, and a token kept wrapped in an inner Token object.
 */
package com.pm.model.member;

import com.pm.model.core.Response;

public class CreateMemberResponse extends Response {
    private boolean Success;
    private String Message;
    private int MemberId;
    private int SiteId;
    private Token Token;

    /**
     * Inner non-static class, so each Token is tied to an enclosing CreateMemberResponse; setToken
     * builds it from inside that instance.
     */
    public class Token {
        private String Value;

        public Token(String value) {
            Value = value;
        }
    }

    public CreateMemberResponse() {
        super ();
    }

    // Getters / Setters

    public final boolean getSuccess() {
        return this.Success;
    }

    public final void setSuccess(boolean z) {
        this.Success = z;
    }

    public final String getMessage() {
        return this.Message;
    }

    public final void setMessage(String str) {
        this.Message = str;
    }

    public final int getMemberId() {
        return this.MemberId;
    }

    public final void setMemberId(int i) {
        this.MemberId = i;
    }

    public final int getSiteId() {
        return this.SiteId;
    }

    public final void setSiteId(int i) {
        this.SiteId = i;
    }

    public void setToken(String token) {
        this.Token = new Token(token);
    }

    public Token getToken() {
        return this.Token;
    }

    /**
     * Reads through the wrapper, so setToken must have run first; while Token is null this throws
     * NullPointerException.
     */
    public String getTokenValue() {
        return this.Token.Value;
    }
}
