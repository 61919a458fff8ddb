package com.bytedance.applog.monitor.v3;

/**
 * The kind of record a stage event follows, stored by name.
 */
public enum StageEventType {
    V3_EVENT,
    V1_EVENT,
    LOG_DATA,
    LAUNCH,
    TERMINATE;

    /** The type stored under name, or null for an unknown or empty one. */
    public static StageEventType parse(String name) {
        for (StageEventType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
