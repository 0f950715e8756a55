/*
 * Builds a request body that holds only site, source, version and user agent under a "Context"
 * key, without the machine, visitor or timestamp values that AuthContext carries. The nested
 * Context is private and set once in the constructor, so the getters are the only way to read it
 * and nothing can change it afterwards.
 */
package com.pm.android.networklib.core.auth;

import com.google.gson.annotations.SerializedName;

public class AuthorizationRequest {

    @SerializedName("Context")
    private Context mContext;

    public AuthorizationRequest(int siteId,
                                int sourceId,
                                String sourceVersion,
                                String userAgent) {

        mContext = new Context(siteId, sourceId, sourceVersion, userAgent);
    }

    public int getSiteId() {
        return this.mContext.siteId;
    }

    public int getSourceId() {
        return this.mContext.sourceId;
    }

    public String getSourceVersion() {
        return this.mContext.sourceVersion;
    }

    public String getUserAgent() {
        return this.mContext.userAgent;
    }

    /**
     * These four JSON keys match those of AuthContext.Context.
     */
    private class Context {

        @SerializedName("SiteId")
        private int siteId;

        @SerializedName("SourceId")
        private int sourceId;

        @SerializedName("SourceVersion")
        private String sourceVersion;

        @SerializedName("UserAgent")
        private String userAgent;

        public Context(int siteId, int sourceId, String sourceVersion, String userAgent) {
            this.siteId = siteId;
            this.sourceId = sourceId;
            this.sourceVersion = sourceVersion;
            this.userAgent = userAgent;
        }
    }

}
