/*
 * Fluent builder for NetworkConfig: each setter stores one value and returns the builder so calls
 * can chain. Unset fields keep Java defaults, so secure is false and an unset host stays null. A
 * null host would reach the base URL as the text null.
 */
package com.pm.android.networklib.core;

public class NetworkConfigBuilder {

    private String host;
    private int siteId;
    private int partnerId;
    private String clientKey;
    private String userAgent;
    private long timestamp;
    private boolean secure;

    public NetworkConfigBuilder() {
    }

    public NetworkConfigBuilder setSiteId(int id) {
        this.siteId = id;
        return this;
    }

    public NetworkConfigBuilder setPartnerId(int id) {
        this.partnerId = id;
        return this;
    }

    public NetworkConfigBuilder setClientKey(String key) {
        this.clientKey = key;
        return this;
    }

    public NetworkConfigBuilder setUserAgent(String agent) {
        this.userAgent = agent;
        return this;
    }

    public NetworkConfigBuilder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public NetworkConfigBuilder setHost(String host) {
        this.host = host;
        return this;
    }

    public NetworkConfigBuilder setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    /**
     * Can be called repeatedly, and each call yields a separate config from the values set so far.
     */
    public com.pm.android.networklib.core.NetworkConfig build() {
        return new com.pm.android.networklib.core.NetworkConfig(host, siteId, partnerId, clientKey, userAgent, timestamp, secure);
    }
}
