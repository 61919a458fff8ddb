/*
 * Static helpers that turn an SDK event into the name and type that a StageReporter or the
 * ExceptionMonitor singleton expects, then ask whether that name is enabled or sampled, or record
 * it. Each method first checks that stage reporting (or exception monitoring) is on, and otherwise
 * returns false or does nothing. Event kinds are tested in a fixed order (V1, AppLog, LogData,
 * Launch, Terminate), and the first match picks the name: a label, an event name, a log type, or a
 * fixed launch or terminate string. getReportLevel combines the enabled check with the reporter's
 * error flag into a bit mask.
 */
package com.bytedance.applog.monitor;

import com.bytedance.applog.event.AppLogEvent;
import com.bytedance.applog.event.Event;
import com.bytedance.applog.event.LaunchEvent;
import com.bytedance.applog.event.LogDataEvent;
import com.bytedance.applog.event.TerminateEvent;
import com.bytedance.applog.event.V1Event;
import com.bytedance.applog.monitor.exception.ExceptionMonitor;
import com.bytedance.applog.monitor.v3.EventStage;
import com.bytedance.applog.monitor.v3.StageEvent;
import com.bytedance.applog.monitor.v3.StageEventType;
import com.bytedance.applog.monitor.v3.StageReporter;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class MonitorEventHelper {

    /**
     * Fixed names used for launch and terminate events, which carry no name of their own.
     */
    private static final String EVENT_LAUNCH = "launch";
    private static final String EVENT_TERMINATE = "terminate";

    // Report level flags: common reporting and additional error reporting
    private static final int REPORT_LEVEL_NONE = 0;
    private static final int REPORT_LEVEL_COMMON = 1;
    /**
     * A separate bit from COMMON so the two can be OR-ed together; the combined value 3 means
     * common plus error reporting.
     */
    private static final int REPORT_LEVEL_ERROR = 2;

    /**
     * Returns true only when stage reporting is on and the reporter enables the name derived from
     * the event; an event of none of the five kinds counts as disabled.
     */
    public static boolean isEventTypeEnabled(StageReporter stageReporter, Event e) {
        if (!stageReporter.isStageEnabled()) {
            return false;
        }
        if (ZeusTransformUtils.instanceOf(e, V1Event.class)) {
            // For V1 events the enable check uses the label, while reportEvent records the tag, so
            // the two names may differ.
            return stageReporter.isEventEnabled(((V1Event) ZeusTransformUtils.preCheckCast(e, V1Event.class, "com.bytedance.minigame.transfer.plugin")).label);
        } else if (ZeusTransformUtils.instanceOf(e, AppLogEvent.class)) {
            return stageReporter.isEventEnabled(((AppLogEvent) ZeusTransformUtils.preCheckCast(e, AppLogEvent.class, "com.bytedance.minigame.transfer.plugin")).getEventName());
        } else if (ZeusTransformUtils.instanceOf(e, LogDataEvent.class)) {
            return stageReporter.isEventEnabled(((LogDataEvent) ZeusTransformUtils.preCheckCast(e, LogDataEvent.class, "com.bytedance.minigame.transfer.plugin")).getLogType());
        } else if (ZeusTransformUtils.instanceOf(e, LaunchEvent.class)) {
            return stageReporter.isEventEnabled(EVENT_LAUNCH);
        } else if (ZeusTransformUtils.instanceOf(e, TerminateEvent.class)) {
            return stageReporter.isEventEnabled(EVENT_TERMINATE);
        }
        return false;
    }

    /**
     * Same enabled check as isEventTypeEnabled, for a caller that already has the event name.
     */
    public static boolean isEventNameEnabled(StageReporter stageReporter, String eventName) {
        if (!stageReporter.isStageEnabled()) {
            return false;
        }
        return stageReporter.isEventEnabled(eventName);
    }

    /**
     * Mirrors isEventTypeEnabled but asks for the reporter's sampling decision instead of its
     * enable list; unknown event kinds and a disabled stage give false.
     */
    public static boolean isEventTypeSampled(StageReporter stageReporter, Event e) {
        if (!stageReporter.isStageEnabled()) {
            return false;
        }
        if (ZeusTransformUtils.instanceOf(e, V1Event.class)) {
            return stageReporter.isEventSampled(((V1Event) ZeusTransformUtils.preCheckCast(e, V1Event.class, "com.bytedance.minigame.transfer.plugin")).label);
        } else if (ZeusTransformUtils.instanceOf(e, AppLogEvent.class)) {
            return stageReporter.isEventSampled(((AppLogEvent) ZeusTransformUtils.preCheckCast(e, AppLogEvent.class, "com.bytedance.minigame.transfer.plugin")).getEventName());
        } else if (ZeusTransformUtils.instanceOf(e, LogDataEvent.class)) {
            return stageReporter.isEventSampled(((LogDataEvent) ZeusTransformUtils.preCheckCast(e, LogDataEvent.class, "com.bytedance.minigame.transfer.plugin")).getLogType());
        } else if (ZeusTransformUtils.instanceOf(e, LaunchEvent.class)) {
            return stageReporter.isEventSampled(EVENT_LAUNCH);
        } else if (ZeusTransformUtils.instanceOf(e, TerminateEvent.class)) {
            return stageReporter.isEventSampled(EVENT_TERMINATE);
        }
        return false;
    }

    /**
     * Records the event at the given stage under its derived name, with its id turned into a
     * string, its local time and a StageEventType matching its kind; unknown kinds are skipped
     * without any record.
     */
    public static void reportEvent(StageReporter stageReporter, EventStage stage,
                                   Event e) {
        if (!stageReporter.isStageEnabled()) {
            return;
        }
        if (ZeusTransformUtils.instanceOf(e, V1Event.class)) {
            // V1 events are recorded under their tag, not the label used by the enable and sample
            // checks.
            stageReporter.recordEvent(stage, ((V1Event) ZeusTransformUtils.preCheckCast(e, V1Event.class, "com.bytedance.minigame.transfer.plugin")).tag,
                    String.valueOf(e.eventId), e.localTimeMs, StageEventType.V1_EVENT);
        } else if (ZeusTransformUtils.instanceOf(e, AppLogEvent.class)) {
            stageReporter.recordEvent(stage, ((AppLogEvent) ZeusTransformUtils.preCheckCast(e, AppLogEvent.class, "com.bytedance.minigame.transfer.plugin")).getEventName(),
                    String.valueOf(e.eventId), e.localTimeMs, StageEventType.V3_EVENT);
        } else if (ZeusTransformUtils.instanceOf(e, LogDataEvent.class)) {
            stageReporter.recordEvent(stage, ((LogDataEvent) ZeusTransformUtils.preCheckCast(e, LogDataEvent.class, "com.bytedance.minigame.transfer.plugin")).getLogType(),
                    String.valueOf(e.eventId), e.localTimeMs, StageEventType.LOG_DATA);
        } else if (ZeusTransformUtils.instanceOf(e, LaunchEvent.class)) {
            stageReporter.recordEvent(stage, EVENT_LAUNCH, String.valueOf(e.eventId), e.localTimeMs, StageEventType.LAUNCH);
        } else if (ZeusTransformUtils.instanceOf(e, TerminateEvent.class)) {
            stageReporter.recordEvent(stage, EVENT_TERMINATE, String.valueOf(e.eventId), e.localTimeMs, StageEventType.TERMINATE);
        }
    }

    /**
     * Forwards a ready-made StageEvent field by field; only the stage switch is checked here, with
     * no enable or sample check on the event name.
     */
    public static void reportStageEvent(StageReporter stageReporter, EventStage stage,
                                     StageEvent e) {
        if (!stageReporter.isStageEnabled()) {
            return;
        }
        stageReporter.recordStageEvent(e.priorityName, e.groupId, stage, e.eventName, e.monitorId, e.localTimeMs, e.type);
    }


    /**
     * Builds the bit mask: 0 when the event is not enabled, 1 when it is enabled, and 3 (1 | 2)
     * when it is enabled and error reporting is also on; 2 alone is never returned.
     */
    public static int getReportLevel(StageReporter stageReporter, Event e) {
        int reportLevel = isEventTypeEnabled(stageReporter, e)
                ? REPORT_LEVEL_COMMON
                : REPORT_LEVEL_NONE;
        // The error bit is only added on top of common reporting, so with the event disabled the
        // error flag is ignored.
        if (reportLevel > REPORT_LEVEL_NONE && stageReporter.isErrorReportEnabled()) {
            reportLevel |= REPORT_LEVEL_ERROR;
        }
        return reportLevel;
    }

    /**
     * Name-based twin of getReportLevel; for example, an enabled name with error reporting on
     * gives 1 | 2 = 3.
     */
    public static int getReportLevelByName(StageReporter stageReporter, String eventName) {
        int reportLevel = isEventNameEnabled(stageReporter, eventName)
                ? REPORT_LEVEL_COMMON
                : REPORT_LEVEL_NONE;
        if (reportLevel > REPORT_LEVEL_NONE && stageReporter.isErrorReportEnabled()) {
            reportLevel |= REPORT_LEVEL_ERROR;
        }
        return reportLevel;
    }

    /**
     * Sends V1, AppLog and LogData events to the exception monitor with their kind, name, local
     * time and size; launch, terminate and any other kind are not recorded.
     */
    public static void reportExceptionEvent(Event e) {
        if(!ExceptionMonitor.getInstance().isEnabled()){
            return;
        }
        if (ZeusTransformUtils.instanceOf(e, V1Event.class)) {
            // Here too the V1 tag, not the label, serves as the name.
            ExceptionMonitor.getInstance().recordEvent(StageEventType.V1_EVENT,
                    ((V1Event) ZeusTransformUtils.preCheckCast(e, V1Event.class, "com.bytedance.minigame.transfer.plugin")).tag, e.localTimeMs, e.size());
        } else if (ZeusTransformUtils.instanceOf(e, AppLogEvent.class)) {
            ExceptionMonitor.getInstance().recordEvent(StageEventType.V3_EVENT,
                    ((AppLogEvent) ZeusTransformUtils.preCheckCast(e, AppLogEvent.class, "com.bytedance.minigame.transfer.plugin")).getEventName(),
                    e.localTimeMs, e.size());
        } else if (ZeusTransformUtils.instanceOf(e, LogDataEvent.class)) {
            ExceptionMonitor.getInstance().recordEvent(StageEventType.LOG_DATA,
                    ((LogDataEvent) ZeusTransformUtils.preCheckCast(e, LogDataEvent.class, "com.bytedance.minigame.transfer.plugin")).getLogType(),
                    e.localTimeMs, e.size());
        }
    }
}
