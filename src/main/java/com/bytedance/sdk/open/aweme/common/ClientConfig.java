/*
 * Holds the calling app's identity for SDK requests: client key, SDK name and version, and caller
 * package, plus share title and URL fields that stay public and mutable. The constructor also
 * passes key, name and version to a new OpenExtraData as mob string params, while callerPackage is
 * kept only in its field. getOpenExtraData returns that same instance, so changes made through it
 * affect this config.
 */
package com.bytedance.sdk.open.aweme.common;

import com.bytedance.sdk.open.aweme.common.extra.OpenExtraData;

public class ClientConfig {
    private String clientKey;
    private String sdkName;
    private String sdkVersion;
    private String callerPackage;

    public String shareTitle;
    public String shareUrl;

    private OpenExtraData openExtraData;

    public ClientConfig(String clientKey, String sdkName, String sdkVersion, String callerPackage) {
        // Created first because the putMobStringParam calls below write into it and would
        // otherwise dereference null.
        this.openExtraData = new OpenExtraData();
        this.clientKey = clientKey;
        this.sdkName = sdkName;
        this.sdkVersion = sdkVersion;
        this.callerPackage = callerPackage;

        openExtraData.putMobStringParam("client_key", clientKey);
        openExtraData.putMobStringParam("sdk_name", sdkName);
        openExtraData.putMobStringParam("sdk_version", sdkVersion);
    }

    public OpenExtraData getOpenExtraData() {
        return openExtraData;
    }

    public String getCallerPackage() {
        return callerPackage;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}
