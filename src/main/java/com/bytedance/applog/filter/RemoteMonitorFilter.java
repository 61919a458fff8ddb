/*
 * Delegates monitor filtering to the monitor held by the AppLog2 instance, which is looked up
 * again on every call.
 */
package com.bytedance.applog.filter;

import com.bytedance.applog.AppLog2;
import com.bytedance.applog.monitor.MonitorKey;

public class RemoteMonitorFilter implements MonitorFilter {
    private final AppLog2 appLogInstance;

    public RemoteMonitorFilter(AppLog2 appLogInstance) {
        this.appLogInstance = appLogInstance;
    }

    @Override
    public boolean isRejected(MonitorKey monitorKey, String param1, String param2) {
        // With no monitor nothing is rejected, and isFilterEmpty reports the filter as empty.
        if (appLogInstance.getMonitor() == null) {
            return false;
        }
        // The enum constant's name is passed to shouldReport; a false answer means the record is
        // rejected.
        return !appLogInstance.getMonitor().shouldReport(monitorKey.name(), param1, param2);
    }

    @Override
    public boolean isFilterEmpty() {
        return appLogInstance.getMonitor() == null;
    }
}
