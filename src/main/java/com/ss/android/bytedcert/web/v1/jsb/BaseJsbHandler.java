package com.ss.android.bytedcert.web.v1.jsb;

import android.content.Context;

import com.bytedance.sdk.bridge.model.d_2;

/**
 * Subclasses receive the raw argument array and must cast and check each entry themselves.
 */
public abstract class BaseJsbHandler {
    public abstract void handle(Context context, d_2 bridgeContext, Object... args);
}
