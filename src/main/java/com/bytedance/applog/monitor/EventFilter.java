/*
 * Single-method callback that takes a list of TraceEvent objects and returns a boolean.
 */
package com.bytedance.applog.monitor;

import java.util.List;

public interface EventFilter {
    boolean filter(List<TraceEvent> traces);
}
