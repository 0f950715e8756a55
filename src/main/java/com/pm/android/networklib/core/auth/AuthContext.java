/*
 * Holds the client context that the auth requests send, as a Gson-mapped wrapper whose one field
 * nests the values under a "Context" key. Every getter and setter on the wrapper reads or writes
 * that nested object, so one must be installed with setContext (or by Gson when parsing) before
 * they are used; otherwise they throw a NullPointerException. The nested object is what
 * AuthenticationRequest and RenewTokenRequest carry. Its timestamp drives the cache expiry in
 * AuthContextManager.
 */
package com.pm.android.networklib.core.auth;

import com.google.gson.annotations.SerializedName;

public class AuthContext {

    @SerializedName("Context")
    private Context context;

    public Context getContext() {
        return this.context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSiteId(int siteId) {
        context.siteId = siteId;
    }

    public void setSourceId(int sourceId) {
        context.sourceId = sourceId;
    }

    public void setSourceVersion(String sourceVersion) {
        context.sourceVersion = sourceVersion;
    }

    public void setUserAgent(String userAgent) {
        context.userAgent = userAgent;
    }

    public void setVisitorId(long visitorId) {
        context.visitorId = visitorId;
    }

    public void setMachineId(String machineId) {
        context.machineId = machineId;
    }

    public int getSiteId() {
        return context.siteId;
    }

    public int getSourceId() {
        return context.sourceId;
    }

    public String getSourceVersion() {
        return context.sourceVersion;
    }

    public String getUserAgent() {
        return context.userAgent;
    }

    public long getVisitorId() {
        return context.visitorId;
    }

    public String getMachineId() {
        return context.machineId;
    }

    public long getTimestamp() {
        return context.timestamp;
    }

    public void setTimestamp(long timestamp) {
        context.timestamp = timestamp;
    }

    /**
     * Being non-static, a new instance needs an enclosing AuthContext, as in outer.new Context().
     */
    public class Context {

        @SerializedName("SiteId")
        private int siteId;

        @SerializedName("SourceId")
        private int sourceId;

        @SerializedName("SourceVersion")
        private String sourceVersion;

        @SerializedName("UserAgent")
        private String userAgent;

        @SerializedName("VisitorId")
        private long visitorId;

        @SerializedName("MachineId")
        private String machineId;

        /**
         * Lower-case key, unlike the other fields. AuthContextManager subtracts it from the
         * current epoch time in milliseconds, so it must be an epoch-millisecond value for the
         * expiry check to work.
         */
        @SerializedName("timestamp")
        private long timestamp;
    }
}
