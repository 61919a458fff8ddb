/*
 * Buffers service, log and API events in three separate lists and hands them to a MonitorReporter
 * on a background task. Producers call the add methods from any thread, and each list is guarded
 * by its own monitor, so adding to one list never waits on another. flush posts one task to
 * AsyncEventManager that takes each list in turn (services, then logs, then API events), copies
 * and clears it under its lock, and then sends the copy outside the lock. A full list drops its
 * oldest entry to make room.
 */
package com.bytedance.framwork.core.sdkmonitor;

import android.text.TextUtils;

import com.bytedance.framwork.core.sdklib.event.AsyncEventManager;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.LinkedList;

public class MonitorEventQueue {
    private final LinkedList<ServiceEvent> serviceEvents = new LinkedList<ServiceEvent>();
    private final LinkedList<LogEvent> logEvents = new LinkedList<LogEvent>();
    private final LinkedList<ApiEvent> apiEvents = new LinkedList<ApiEvent>();
    /**
     * Bound for each list. The check runs before adding, so a list can grow to 201 entries: at 201
     * the oldest is polled down to 200, and the add brings it back to 201.
     */
    private int maxCacheSize = 200;
    /**
     * Set by flush before posting; while it is true, further flush calls return without posting
     * another task.
     */
    private boolean flushScheduled;

    public MonitorEventQueue() {
    }

    public void addServiceEvent(ServiceEvent serviceEvent) {
        if (serviceEvent == null) {
            return;
        }
        synchronized (serviceEvents) {
            // Drops the head, which is the oldest event because add appends at the tail; with 150
            // events nothing is dropped.
            if (serviceEvents.size() > maxCacheSize) {
                serviceEvents.poll();
            }
            serviceEvents.add(serviceEvent);
        }
    }

    public void addLogEvent(LogEvent logEvent) {
        if (logEvent == null) {
            return;
        }
        synchronized (logEvents) {
            if (logEvents.size() > maxCacheSize) {
                logEvents.poll();
            }
            logEvents.add(logEvent);
        }
    }

    public void addApiEvent(ApiEvent apiEvent) {
        if (apiEvent == null) {
            return;
        }
        synchronized (apiEvents) {
            if (apiEvents.size() > maxCacheSize) {
                apiEvents.poll();
            }
            apiEvents.add(apiEvent);
        }
    }

    public void flush(final MonitorReporter reporter) {
        if (flushScheduled) {
            return;
        }
        flushScheduled = true;
        AsyncEventManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedList<ServiceEvent> logs;
                    // Copying and then clearing under the lock empties the list in one step as
                    // adders see it; sending happens after the lock is released, so reporter calls
                    // never block producers.
                    synchronized (serviceEvents) {
                        logs = new LinkedList<ServiceEvent>(serviceEvents);
                        serviceEvents.clear();
                    }
                    for (Object item : logs) {
                        ServiceEvent serviceEvent = (ServiceEvent) ZeusTransformUtils.preCheckCast(item,
                                ServiceEvent.class, "com.bytedance.minigame.transfer.plugin");
                        sendServiceEvent(reporter, serviceEvent);
                    }

                    LinkedList<LogEvent> monitorLogEvents;
                    synchronized (logEvents) {
                        monitorLogEvents = new LinkedList<LogEvent>(logEvents);
                        logEvents.clear();
                    }
                    for (Object item : monitorLogEvents) {
                        LogEvent logEvent = (LogEvent) ZeusTransformUtils.preCheckCast(item,
                                LogEvent.class, "com.bytedance.minigame.transfer.plugin");
                        sendLogEvent(reporter, logEvent);
                    }

                    LinkedList<ApiEvent> apiLogEvents;
                    synchronized (apiEvents) {
                        apiLogEvents = new LinkedList<ApiEvent>(apiEvents);
                        apiEvents.clear();
                    }
                    for (Object item : apiLogEvents) {
                        ApiEvent apiEvent = (ApiEvent) ZeusTransformUtils.preCheckCast(item,
                                ApiEvent.class, "com.bytedance.minigame.transfer.plugin");
                        sendApiEvent(reporter, apiEvent);
                    }
                } catch (Throwable e) {
                    // do nothing.
                }
            }
        });
    }

    private void sendServiceEvent(MonitorReporter reporter, ServiceEvent serviceEvent) {
        // Events without a service name are dropped without any report.
        if (serviceEvent != null && !TextUtils.isEmpty(serviceEvent.serviceName)) {
            reporter.reportServiceEvent(serviceEvent.serviceName, serviceEvent.status, serviceEvent.categoryJson, serviceEvent.metricJson, serviceEvent.extraJson, serviceEvent.dimensionJson, serviceEvent.timestamp);
        }
    }

    private void sendLogEvent(MonitorReporter reporter, LogEvent logEvent) {
        if (logEvent == null) {
            return;
        }
        reporter.reportLogEvent(logEvent.logType, logEvent.logExtra, logEvent.timestamp);
    }

    private void sendApiEvent(MonitorReporter reporter, ApiEvent apiEvent) {
        // API events go to reportApiError when eventType is api_error and to reportApiAll when it
        // is api_all; any other type is discarded.
        if (apiEvent == null || TextUtils.isEmpty(apiEvent.eventType)) {
            return;
        }
        if (apiEvent.eventType.equals(MonitorConstants.API_ERROR_TYPE)) {
            reporter.reportApiError(apiEvent.url, apiEvent.host, apiEvent.categoryJson, apiEvent.metricJson, apiEvent.extraJson, apiEvent.status, apiEvent.timestamp);
        } else if (apiEvent.eventType.equals(MonitorConstants.API_ALL_TYPE)) {
            reporter.reportApiAll(apiEvent.url, apiEvent.host, apiEvent.categoryJson, apiEvent.metricJson, apiEvent.extraJson, apiEvent.status, apiEvent.timestamp);
        }
    }
}
