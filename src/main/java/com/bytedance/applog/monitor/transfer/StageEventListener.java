package com.bytedance.applog.monitor.transfer;

import com.bytedance.applog.monitor.v3.EventStage;
import com.bytedance.applog.monitor.v3.StageEventType;

/**
 * transfer's stage event listener
 */
public interface StageEventListener {

    /**
     * on stage event
     *
     * @param eventName  event name
     * @param errorCode  error code occurred during process
     * @param eventStage the process stage when error code occurred
     * @param event      what exactly event taking place
     * @param message    error message occurred during process
     * @param timestamp  occur time
     * @param eventType  event trigger type
     */
    void onStageEvent(String eventName, int errorCode, EventStage eventStage, String event, String message, long timestamp, StageEventType eventType);
}
