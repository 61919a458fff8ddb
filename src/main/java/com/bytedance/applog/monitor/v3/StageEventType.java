/*
 * Each constant pairs the name it is stored under with a wire label, and parse maps stored names
 * back to constants.
 */
package com.bytedance.applog.monitor.v3;

/**
 * The kind of record a stage event follows, stored by name; its label is the key the record is
 * sent under.
 */
public enum StageEventType {
    V3_EVENT("event_v3"),
    V1_EVENT("event"),
    LOG_DATA("log_data"),
    LAUNCH("launch"),
    TERMINATE("terminate");

    private final String label;

    StageEventType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The type stored under name, or null for an unknown or empty one. */
    public static StageEventType parse(String name) {
        for (StageEventType type : values()) {
            // Matches the constant name exactly and case-sensitively, not the label, so "V3_EVENT"
            // parses and "event_v3" gives null.
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
