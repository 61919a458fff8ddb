/*
 * Gson model of the check request, filled through setters and serialized under the SerializedName
 * keys. local starts as an empty map and is filled one access key at a time. deployments and
 * custom stay null until set, and Gson leaves null fields out by default. deployments can take the
 * map from DeploymentHelper.getDeployments.
 */
package com.bytedance.geckox.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The body of a check: the common part, the local channels and the deployed channels by access
 * key, and each access key's custom parameters.
 */
public class CheckRequestBodyModel {
    @SerializedName("common")
    private Common common;
    @SerializedName("local")
    private final Map<String, List<ChannelInfo>> local = new HashMap<>();
    @SerializedName("deployments")
    private Map<String, List<String>> deployments;
    @SerializedName("custom")
    private Map<String, Map<String, Object>> custom;

    public void setCommon(Common common) {
        this.common = common;
    }

    public void putChannelInfo(String accessKey, List<ChannelInfo> channels) {
        // A second call with the same access key replaces that key's list.
        local.put(accessKey, channels);
    }

    public void setDeployments(Map<String, List<String>> deployments) {
        this.deployments = deployments;
    }

    public void setCustom(Map<String, Map<String, Object>> custom) {
        this.custom = custom;
    }

    /**
     * One channel and the version present on the device, serialized as channel and local_version.
     */
    public static class ChannelInfo {
        @SerializedName("channel")
        private final String channel;
        @SerializedName("local_version")
        private final long localVersion;

        public ChannelInfo(String channel, long localVersion) {
            this.channel = channel;
            this.localVersion = localVersion;
        }
    }
}
