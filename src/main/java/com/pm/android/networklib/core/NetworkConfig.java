/*
 * Value object that MatchClient reads for the host and secure flag when forming base URLs, and
 * that RequestExecutor reads for the ids, user agent and client key of its authorization request.
 * Fields are set only in the constructor, so changing settings means building a new instance and
 * passing it to MatchClient.updateConfig.
 */
package com.pm.android.networklib.core;

/**
 * The <code>NetworkConfig</code> is a data object used to track the configuration parameters for the library.
 */
public class NetworkConfig {

    private String host;
    private int siteId;
    private int partnerId;
    private String clientKey;
    private String userAgent;
    private long timestamp;
    private boolean secure = false;

    public NetworkConfig(String host, int siteId, int partnerId, String clientKey, String userAgent, long timestamp, boolean secure) {
        this.host = host;
        this.siteId = siteId;
        this.partnerId = partnerId;
        this.clientKey = clientKey;
        this.userAgent = userAgent;
        this.timestamp = timestamp;
        this.secure = secure;
    }

    public int getSiteId() {
        return siteId;
    }

    public int getPartnerId() {
        return partnerId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getHost() {
        return host;
    }

    public boolean isSecure() {
        return secure;
    }
}
