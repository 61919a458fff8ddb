/*
 * Callback invoked with an AppConfig result.
 */
package com.bytedance.bdinstall;

public interface ResultCallback {
    void onResult(AppConfig result);
}
