/*
 * Holds one set of server targets (API host, site port, media host, push host) and applies it to
 * the running app. applyOverride records the override in the DevOverrideHolder service, persists
 * it in the KeyValueStore, and pushes a NetworkConfig built from it into MatchClient; a null
 * override clears all three. forDefinition turns an enum constant into a preset, and every preset
 * reads the port from AppComponent's site config, so AppComponent must be ready first.
 * PhotoUploader reads the media host from the holder, or from the DEFAULT preset, to rewrite
 * upload URLs.
 */
package com.pm.android.core.data;

import android.content.Context;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.core.app.AppComponent;
import com.pm.android.core.services.DevOverrideHolder;
import com.pm.android.core.services.KeyValueStore;
import com.pm.android.services.ServiceLocator;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.NetworkConfig;
import com.pm.android.networklib.core.NetworkConfigBuilder;

public class DevOverride {

    /**
     * Also used as the KeyValueStore key under which applyOverride saves and removes the override.
     */
    public static final String LOG_TAG = DevOverride.class.getSimpleName();
    private String name;
    private String apiHost;

    /**
     * Filled from the site config's port and passed to NetworkConfigBuilder.setSiteId when a
     * request config is built.
     */
    private int port;

    private String mediaHost;
    private String pushHost;
    private String altUrl;

    /**
     * The holder, the stored copy and the MatchClient config are updated together, so after either
     * branch all three agree.
     */
    public static void applyOverride(DevOverride override) {
        DevOverrideHolder holder = ServiceLocator.getInstance().get(DevOverrideHolder.class);
        if (override == null) {
            holder.setOverride(null);
            ServiceLocator.getInstance().get(KeyValueStore.class).remove(LOG_TAG);
            MatchClient.getInstance().updateConfig(null);
        } else {
            // clear() runs before setOverride so that whatever clear resets cannot wipe the
            // override just stored.
            holder.clear();
            holder.setOverride(override);
            // Stored under the same key that the null branch removes.
            ServiceLocator.getInstance().get(KeyValueStore.class).put(LOG_TAG, override, 0L);

            MatchClient.getInstance().updateConfig(buildRequestConfig(override));
        }
    }

    /**
     * Only the API host and the port come from the override; every other builder value is a fixed
     * constant shared by all overrides. A null override gives a null config, which applyOverride
     * passes on unchanged.
     */
    public static NetworkConfig buildRequestConfig(DevOverride override) {
        if (override == null) {
            return null;
        } else {
            return new NetworkConfigBuilder()
                    .setHost(override.getApiHost())
                    .setSiteId(override.getPort())
                    .setPartnerId(300)
                    .setUserAgent("20160422_20160422")
                    .setTimestamp(7200000L)
                    .setClientKey("Mozilla/5.0 (Linux; Android 6.0.1; Nexus 5 Build/MMB29Q; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/49.0.2623.105 Mobile Safari/537.36 -- DEVELOPER OVERRIDES")
                    .setSecure(true)
                    .build();
        }
    }

    /**
     * The switch creates a throwaway instance only to reach the private preset methods, each of
     * which returns its own new DevOverride. DEFAULT and any constant not listed fall to
     * defaultOverride, the only preset that needs the context. A null flavor makes the switch
     * throw NullPointerException.
     */
    public static DevOverride forDefinition(Context context, DevOverrideDefinitions flavor) {
        DevOverride override = new DevOverride();
        switch (flavor) {
            case QA1:
                return override.qa1Override();
            case QA2:
                return override.qa2Override();
            case QA3:
                return override.qa3Override();
            default:
                return override.defaultOverride(context);
        }
    }

    /**
     * The three QA presets differ only in name and fixed addresses; each sets all hosts, including
     * the push host.
     */
    private DevOverride qa3Override() {
        DevOverride override = new DevOverride();
        override.setName("QA3");
        override.setPort(AppComponent.getInstance().getConfig().getSite().getPort());
        override.setApiHost("10.223.8.152");
        override.setMediaHost("10.223.98.87");
        override.setPushHost("10.223.98.74");
        return override;
    }

    private DevOverride qa2Override() {
        DevOverride override = new DevOverride();
        override.setName("QA2");
        override.setPort(AppComponent.getInstance().getConfig().getSite().getPort());
        override.setApiHost("10.223.8.151");
        override.setMediaHost("10.223.98.85");
        override.setPushHost("10.223.98.73");
        return override;
    }

    private DevOverride qa1Override() {
        DevOverride override = new DevOverride();
        override.setName("QA1");
        override.setPort(AppComponent.getInstance().getConfig().getSite().getPort());
        override.setApiHost("10.223.8.225");
        override.setMediaHost("10.223.98.83");
        override.setPushHost("10.223.98.72");
        return override;
    }

    /**
     * Sets no name and no push host, so both stay null. The API host is a full URL built from the
     * site domain, and the media host comes from the url_media_upload string resource.
     */
    private DevOverride defaultOverride(Context context) {
        DevOverride override = new DevOverride();
        override.setPort(AppComponent.getInstance().getConfig().getSite().getPort());
        override.setApiHost("http://www." + AppComponent.getInstance().getConfig().getSite().getDomain());
        override.setMediaHost(context.getString(R.string.url_media_upload));
        return override;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApiHost() {
        return apiHost;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getMediaHost() {
        return mediaHost;
    }

    public void setMediaHost(String mediaHost) {
        this.mediaHost = mediaHost;
    }

    public void setPushHost(String pushHost) {
        this.pushHost = pushHost;
    }

    public String getAltUrl() {
        return altUrl;
    }

    public enum DevOverrideDefinitions {
        DEFAULT, QA1, QA2, QA3
    }
}
