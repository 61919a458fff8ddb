/*
 * Receives periodic ticks carrying the wall-clock time from System.currentTimeMillis.
 */
package com.bytedance.framwork.core.sdklib.event;

public interface TimeListener {
    void onTick(long timestamp);
}
