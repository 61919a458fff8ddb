/*
 * Sends each level to the matching android.util.Log method (d, i, w, e) with the tag and message
 * unchanged, so output follows Log's own rules.
 */
package com.bytedance.sdk.open.aweme.core.impl;

import android.util.Log;

import com.bytedance.sdk.open.aweme.core.OpenLogService;

/**
 * The log service used when the host registers none: android.util.Log.
 */
public class SystemOpenLogServiceImpl implements OpenLogService {
    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
