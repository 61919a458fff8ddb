/*
 * Holds five string identifiers and exposes them through plain getters and setters as well as the
 * SamplingEvent methods. Three chained constructors build it, and only appId and deviceId are
 * required. Each SamplingEvent method returns one field directly, so a setter call shows up there
 * at once.
 */
package com.bytedance.applog.filter3;

public class AppIdentity implements SamplingEvent {

    private String deviceId;
    private String userId;
    private String alias;
    private String channel;
    private String appId;

    public AppIdentity(String appId, String deviceId) {
        this.appId = appId;
        this.deviceId = deviceId;
    }

    public AppIdentity(String appId, String deviceId, String channel) {
        this(appId, deviceId);
        this.channel = channel;
    }

    /**
     * Fields that the shorter constructors leave unset stay null.
     */
    public AppIdentity(String appId, String deviceId, String channel, String userId, String alias) {
        this(appId, deviceId, channel);
        this.userId = userId;
        this.alias = alias;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The SamplingEvent view remaps fields: event name is appId, event id is deviceId, session id
     * is channel, getUserId2 is userId and getAppId2 is alias.
     */
    @Override
    public String getEventName() {
        return appId;
    }

    @Override
    public String getEventId() {
        return deviceId;
    }

    @Override
    public String getSessionId() {
        return channel;
    }

    @Override
    public String getUserId2() {
        return userId;
    }

    @Override
    public String getAppId2() {
        return alias;
    }
}
