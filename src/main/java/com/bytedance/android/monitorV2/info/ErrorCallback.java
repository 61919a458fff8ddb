/*
 * Single-method callback that is handed a Throwable through onError.
 */
package com.bytedance.android.monitorV2.info;

/**
 * 错误回调
 */
public interface ErrorCallback {
    void onError(Throwable e);
}
