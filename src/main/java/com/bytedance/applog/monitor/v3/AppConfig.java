/*
 * Holds an immutable set of application settings that is assembled through the nested builder.
 * Callers set any subset of fields on AppConfigBuilder and then call build, which copies every
 * builder field into the final fields of a new instance. Fields left unset keep Java defaults:
 * null for the strings, zero for cacheExpiry and false for each flag. The getters return the
 * stored values unchanged.
 */
package com.bytedance.applog.monitor.v3;

public class AppConfig {

    /**
     * All fields are final and assigned once in the constructor, so an instance never changes
     * after build returns.
     */
    private final String appId;
    private final String channel;
    private final String version;
    private final String appName;
    private final long cacheExpiry;
    private final boolean debug;
    private final boolean enableTrack;
    private final boolean enableCrash;
    private final boolean enableAb;
    private final String serverUrl;
    private final String configUrl;
    private final boolean enableNetwork;

    /**
     * Private, so instances come only from AppConfigBuilder.build; values are copied here, so
     * later setter calls on the same builder do not alter an instance that is already built.
     */
    private AppConfig(AppConfigBuilder builder) {
        this.appId = builder.appId;
        this.channel = builder.channel;
        this.version = builder.version;
        this.appName = builder.appName;
        this.cacheExpiry = builder.cacheExpiry;
        this.debug = builder.debug;
        this.enableTrack = builder.enableTrack;
        this.enableCrash = builder.enableCrash;
        this.enableAb = builder.enableAb;
        this.serverUrl = builder.serverUrl;
        this.configUrl = builder.configUrl;
        this.enableNetwork = builder.enableNetwork;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersion() {
        return version;
    }

    public String getAppName() {
        return appName;
    }

    public long getCacheExpiry() {
        return cacheExpiry;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isEnableTrack() {
        return enableTrack;
    }

    public boolean isEnableCrash() {
        return enableCrash;
    }

    public boolean isEnableAb() {
        return enableAb;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public boolean isEnableNetwork() {
        return enableNetwork;
    }

    /**
     * Mutable, chainable builder: each setter stores its argument and returns this, so calls chain
     * as in new AppConfigBuilder().setAppId(id).setDebug(true).build(). No setter checks its
     * input, and nulls are stored as given.
     */
    public static final class AppConfigBuilder {
        private String appId;
        private String channel;
        private String version;
        private String appName;
        private long cacheExpiry;
        private boolean debug;
        private boolean enableTrack;
        private boolean enableCrash;
        private boolean enableAb;
        private String serverUrl;
        private String configUrl;
        private boolean enableNetwork;

        public AppConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AppConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public AppConfigBuilder setVersion(String version) {
            this.version = version;
            return this;
        }

        public AppConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * Stored exactly as passed; no unit conversion or range check is applied, so zero or
         * negative values reach the built config.
         */
        public AppConfigBuilder setCacheExpiry(long cacheExpiry) {
            this.cacheExpiry = cacheExpiry;
            return this;
        }

        public AppConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AppConfigBuilder setEnableTrack(boolean enableTrack) {
            this.enableTrack = enableTrack;
            return this;
        }

        public AppConfigBuilder setEnableCrash(boolean enableCrash) {
            this.enableCrash = enableCrash;
            return this;
        }

        public AppConfigBuilder setEnableAb(boolean enableAb) {
            this.enableAb = enableAb;
            return this;
        }

        public AppConfigBuilder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public AppConfigBuilder setConfigUrl(String configUrl) {
            this.configUrl = configUrl;
            return this;
        }

        public AppConfigBuilder setEnableNetwork(boolean enableNetwork) {
            this.enableNetwork = enableNetwork;
            return this;
        }

        /**
         * Each call creates a new AppConfig from the builder's current state, so one builder can
         * produce several instances that differ in whatever was set between calls.
         */
        public AppConfig build() {
            return new AppConfig(this);
        }

    }
}
