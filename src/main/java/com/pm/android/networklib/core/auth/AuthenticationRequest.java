/*
 * Builds the JSON body for a sign-in call, pairing the nested AuthContext values with either a
 * username and password or an autologin value, plus a fingerprint. The two constructors choose the
 * mode, and the fields they leave unset stay null. With Gson's default settings, null fields are
 * left out, so each mode serializes only its own credentials.
 */
package com.pm.android.networklib.core.auth;

import com.google.gson.annotations.SerializedName;

public class AuthenticationRequest {

    @SerializedName("Context")
    private AuthContext.Context context;

    @SerializedName("Username")
    private String username;

    @SerializedName("Password")
    private String password;

    @SerializedName("Fingerprint")
    private String fingerprint;

    @SerializedName("Autologin")
    private String autologin;

    public AuthenticationRequest(AuthContext authContext, String username, String password, String fingerprint) {
        // Keeps the very Context object the AuthContext holds, so later setters on that
        // AuthContext also change this request. A null authContext throws here.
        this.context = authContext.getContext();
        this.username = username;
        this.password = password;
        this.fingerprint = fingerprint;
    }

    public AuthenticationRequest(AuthContext authContext, String autologin, String fingerprint) {
        this.context = authContext.getContext();
        this.autologin = autologin;
        this.fingerprint = fingerprint;
    }

    public AuthContext.Context getContext() {
        return this.context;
    }

    /**
     * Takes the wrapper but keeps only its nested Context. A null argument throws.
     */
    public void setContext(AuthContext context) {
        this.context = context.getContext();
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFingerprint() {
        return this.fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getAutologin() {
        return this.autologin;
    }

    public void setAutologin(String autologin) {
        this.autologin = autologin;
    }
}
