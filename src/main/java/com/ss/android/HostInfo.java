/*
 * Process-wide static holder for the host app's id, version and channel. Each setter stores its
 * argument only when StringUtils.isEmpty is false for it and it differs from the stored value.
 */
package com.ss.android;

import com.bytedance.common.utility.StringUtils;

public class HostInfo {
    private static String hostAppId;
    private static String hostVersion;
    private static String hostChannel;

    public static void setHostAppId(String appId) {
        // A value that fails either test leaves the field unchanged, so these setters can never
        // clear an earlier value.
        if (!StringUtils.isEmpty(appId) && !appId.equals(hostAppId)) {
            hostAppId = appId;
        }
    }

    public static void setHostVersion(String version) {
        if (!StringUtils.isEmpty(version) && !version.equals(hostVersion)) {
            hostVersion = version;
        }
    }

    public static void setHostChannel(String channel) {
        if (!StringUtils.isEmpty(channel) && !channel.equals(hostChannel)) {
            hostChannel = channel;
        }
    }

    public static String getHostVersion() {
        return hostVersion;
    }

    public static String getHostChannel() {
        return hostChannel;
    }
}
