/*
 * Holds a fixed set of app identity values (id, version, device id, access key, test flag,
 * channel). These can only be created through the nested Builder, because the constructor is
 * private. Each Builder setter returns the same Builder so calls can be chained. build copies the
 * Builder's current values into a new Data holder, which AppInfo exposes read-only through its
 * getters.
 */
package com.bytedance.sdk.bridge;

public class AppInfo {
    /**
     * Private holder for the built values; AppInfo offers no way to change it after construction.
     */
    private static class Data {
        public int appId;
        public String appVersion;
        public String deviceId;
        public String accessKey;
        public boolean testMode;
        public String channel;
    }

    private Data data;

    private AppInfo(Data data) {
        this.data = data;
    }

    public int getAppId() {
        return this.data.appId;
    }

    public String getAppVersion() {
        return this.data.appVersion;
    }

    public String getDeviceId() {
        return this.data.deviceId;
    }

    public String getAccessKey(){
        return this.data.accessKey;
    }

    public boolean getTestMode(){
        return this.data.testMode;
    }

    public String getChannel(){
        return this.data.channel;
    }

    public static class Builder {
        private int appId;
        private String appVersion;
        private String deviceId;
        private String accessKey;
        private boolean testMode;
        private String channel;

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setAccessKey(String accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Fields never set keep Java defaults: appId 0, testMode false, strings null. Each call
         * makes a new Data, so changing the Builder afterwards leaves earlier AppInfo objects as
         * they were.
         */
        public AppInfo build() {
            Data data = new Data();

            data.accessKey = this.accessKey;
            data.appId = this.appId;
            data.appVersion = this.appVersion;
            data.deviceId = this.deviceId;
            data.testMode = this.testMode;
            data.channel = this.channel;

            return new AppInfo(data);
        }
    }
}
