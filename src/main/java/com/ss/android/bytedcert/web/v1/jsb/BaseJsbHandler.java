/*
 * Base type for bridge handlers; each receives a context, the bridge call context and untyped
 * arguments.
 */
package com.ss.android.bytedcert.web.v1.jsb;

import android.content.Context;

import com.bytedance.sdk.bridge.model.BridgeContext;

public abstract class BaseJsbHandler {
    public abstract void handle(Context context, BridgeContext bridgeContext, Object... args);
}
