/*
 * Deprecated callback that is handed an InfoContext through onContext.
 */
package com.bytedance.android.monitorV2.info;

@Deprecated
public interface ContextCallback {
    void onContext(InfoContext infoContext);
}
