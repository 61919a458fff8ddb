/*
 * Holds a set of app and device parameters that callers can only read, built through the nested
 * Builder. The caller fills the Builder in any order with chained setters and then calls build.
 * build rejects a missing or empty host. It copies the collected values into a new CommonParams
 * and adds os as "Android" and osVersion from the running device. The two URL lists go through
 * ZeusTransformUtils.wrapperContextForParams both when set and again when built.
 */
package com.bytedance.android.monitorV2.setting;

import android.os.Build;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

public class CommonParams {
    private String bid;
    private String host;
    /**
     * No Builder setter exists for os or osVersion; only build assigns them.
     */
    private String os;
    private String osVersion;
    private String installId;
    private String deviceId;
    private String channel;
    private String versionCode;
    private String updateVersionCode;
    private String region;
    private String language;
    private List<String> allowedUrls;
    private List<String> blockedUrls;

    public String getBid() {
        return bid;
    }

    public String getHost() {
        return host;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getInstallId() {
        return installId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getUpdateVersionCode() {
        return updateVersionCode;
    }

    public String getRegion() {
        return region;
    }

    public String getLanguage() {
        return language;
    }

    public List<String> getAllowedUrls() {
        return allowedUrls;
    }

    public List<String> getBlockedUrls() {
        return blockedUrls;
    }

    /**
     * Every field starts null, and host is the only one build checks. Each setter returns this so
     * calls can be chained.
     */
    public static class Builder {
        private String bid;
        private String host;
        private String installId;
        private String deviceId;
        private String channel;
        private String versionCode;
        private String updateVersionCode;
        private String region;
        private String language;
        private List<String> allowedUrls;
        private List<String> blockedUrls;

        public Builder setBid(String bid) {
            this.bid = bid;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setInstallId(String installId) {
            this.installId = installId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setVersionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setUpdateVersionCode(String updateVersionCode) {
            this.updateVersionCode = updateVersionCode;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setAllowedUrls(List<String> allowedUrls) {
            // The list is passed through wrapperContextForParams here and again in build.
            this.allowedUrls = (List<String>) ZeusTransformUtils.wrapperContextForParams(allowedUrls, List.class, "com.bytedance.minigame.transfer.plugin");
            return this;
        }

        public Builder setBlockedUrls(List<String> blockedUrls) {
            this.blockedUrls = (List<String>) ZeusTransformUtils.wrapperContextForParams(blockedUrls, List.class, "com.bytedance.minigame.transfer.plugin");
            return this;
        }

        /**
         * Example: new Builder().setBid("x").build() throws RuntimeException "host is undefined",
         * and so does a host of "". Any other field left unset stays null in the result. Each call
         * makes a new object, so later setter calls on the Builder do not change the String fields
         * of objects already built.
         */
        public CommonParams build() {
            if (host == null || "".equals(host)) {
                throw new RuntimeException("host is undefined");
            }
            CommonParams commonParams = new CommonParams();
            commonParams.bid = bid;
            commonParams.host = host;
            commonParams.os = "Android";
            // Read at build time, so it reflects the Android release of the device running the
            // code.
            commonParams.osVersion = String.valueOf(Build.VERSION.RELEASE);
            commonParams.installId = installId;
            commonParams.deviceId = deviceId;
            commonParams.channel = channel;
            commonParams.versionCode = versionCode;
            commonParams.updateVersionCode = updateVersionCode;
            commonParams.region = region;
            commonParams.language = language;
            // The lists pass through the same wrapper call used in the setters, so each list is
            // wrapped twice on its way in.
            commonParams.allowedUrls = (List<String>) ZeusTransformUtils.wrapperContextForParams(allowedUrls, List.class, "com.bytedance.minigame.transfer.plugin");
            commonParams.blockedUrls = (List<String>) ZeusTransformUtils.wrapperContextForParams(blockedUrls, List.class, "com.bytedance.minigame.transfer.plugin");
            return commonParams;
        }
    }
}
