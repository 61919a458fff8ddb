/*
 * Contract for deciding whether a monitor record, given its key and two strings, is dropped.
 */
package com.bytedance.applog.filter;

import com.bytedance.applog.monitor.MonitorKey;

public interface MonitorFilter {
    boolean isRejected(MonitorKey monitorKey, String param1, String param2);

    boolean isFilterEmpty();
}
