/*
 * The sampling rules here read only getEventName and getEventId from implementing events.
 */
package com.bytedance.applog.filter3;

/**
 * 参与采样过程的事件接口类
 */
public interface SamplingEvent {
    // 事件名称
    String getEventName();

    // 事件 ID
    String getEventId();

    String getSessionId();

    String getUserId2();

    String getAppId2();
}
