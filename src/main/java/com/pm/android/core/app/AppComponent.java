/*
 * Holds the app's configuration as value objects behind one process-wide instance. Config groups
 * the Environment (with its Site), the Server and the Features switches, and Settings wraps the
 * RegistrationSettings. initialize stores the instance and getInstance returns it, so initialize
 * must run before any reader; until then getInstance returns null. Apart from that static
 * instance, every field is final and set only in constructors.
 */
package com.pm.android.core.app;

/**
 * The app's configuration: the environment and site it talks to, its server, its feature switches
 * and its settings. The application sets it up at start.
 */
public class AppComponent {

    /**
     * Not final and set only through initialize; a later initialize replaces it for every caller.
     */
    private static AppComponent instance;

    private final Config config;
    private final Settings settings;

    public AppComponent(Config config, Settings settings) {
        this.config = config;
        this.settings = settings;
    }

    public static AppComponent getInstance() {
        return instance;
    }

    public static void initialize(AppComponent component) {
        instance = component;
    }

    public Config getConfig() {
        return config;
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Config {
        private final Environment environment;
        private final Server server;
        private final Features features;

        public Config(Environment environment, Server server, Features features) {
            this.environment = environment;
            this.server = server;
            this.features = features;
        }

        public Environment getEnvironment() {
            return environment;
        }

        /**
         * The site is taken from the environment rather than stored separately, so a Config's site
         * always matches its environment.
         */
        public Site getSite() {
            return environment.getSite();
        }

        public Server getServer() {
            return server;
        }

        public Features getFeatures() {
            return features;
        }
    }

    /**
     * Names a backend: its name, its host and the Site served there, all fixed at construction.
     */
    public static class Environment {
        private final String name;
        private final String host;
        private final Site site;

        public Environment(String name, String host, Site site) {
            this.name = name;
            this.host = host;
            this.site = site;
        }

        public String getName() {
            return name;
        }

        public String getHost() {
            return host;
        }

        public Site getSite() {
            return site;
        }
    }

    /**
     * Id, domain, port and country code of a site, kept exactly as given with no checks.
     */
    public static class Site {
        private final int id;
        private final String domain;
        private final int port;
        private final String countryCode;

        public Site(int id, String domain, int port, String countryCode) {
            this.id = id;
            this.domain = domain;
            this.port = port;
            this.countryCode = countryCode;
        }

        public int getId() {
            return id;
        }

        public String getDomain() {
            return domain;
        }

        public int getPort() {
            return port;
        }

        public String getCountryCode() {
            return countryCode;
        }
    }

    public static class Server {
        private final String baseUrl;

        public Server(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public String getBaseUrl() {
            return baseUrl;
        }
    }

    /**
     * Switches fixed at construction; changing one means building a new Features and a new Config.
     */
    public static class Features {
        private final boolean sameSexSearchEnabled;
        private final boolean paywallEnabled;
        private final boolean upgradeEnabled;

        public Features(boolean sameSexSearchEnabled, boolean paywallEnabled, boolean upgradeEnabled) {
            this.sameSexSearchEnabled = sameSexSearchEnabled;
            this.paywallEnabled = paywallEnabled;
            this.upgradeEnabled = upgradeEnabled;
        }

        public boolean isSameSexSearchEnabled() {
            return sameSexSearchEnabled;
        }

        public boolean isPaywallEnabled() {
            return paywallEnabled;
        }

        public boolean isUpgradeEnabled() {
            return upgradeEnabled;
        }
    }

    /**
     * Wraps the registration settings so further groups of settings can sit beside them.
     */
    public static class Settings {
        private final RegistrationSettings registrationSettings;

        public Settings(RegistrationSettings registrationSettings) {
            this.registrationSettings = registrationSettings;
        }

        public RegistrationSettings getRegistrationSettings() {
            return registrationSettings;
        }
    }
}
