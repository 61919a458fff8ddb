/*
 * Receives a flush request carrying an integer reason code.
 */
package com.bytedance.applog.limit;

public interface FlushCallback {

    void requestFlush(int reason);
}
