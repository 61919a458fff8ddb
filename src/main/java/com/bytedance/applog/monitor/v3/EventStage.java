package com.bytedance.applog.monitor.v3;

/**
 * The stage of its life an app log event is reported at.
 */
public enum EventStage {
}
