/*
 * Carrier passed between plug-ins. appId and eventName are fixed, while clearParams is a public
 * mutable flag that starts false.
 */
package com.bytedance.applog.model;

/**
 * An app log event as the transform plug-ins see it: its app, its name, and whether its common
 * params are to be cleared from the stored string.
 */
public class AppLogEvent {
    private final String appId;
    private final String eventName;
    public boolean clearParams;

    public AppLogEvent(String appId, String eventName) {
        this.appId = appId;
        this.eventName = eventName;
    }

    public String getAppId() {
        return appId;
    }

    public String getEventName() {
        return eventName;
    }

    @Override
    public String toString() {
        // Formats as appId:eventName, for example 123:click; a null part prints as null.
        return appId + ":" + eventName;
    }
}
