/*
 * A one-method bridge: init hands the application context from SdkContext to
 * CertSdkDepend.prepare. Nothing is returned, and any exception thrown by prepare reaches the
 * caller.
 */
package com.ss.android.bytedcert.adapter;

import com.bytedance.minigame.transfer.sdk.base.api.SdkContext;
import com.bytedance.minigame.transfer.sdk.cert.impl.depend.CertSdkDepend;
import com.ss.android.cert.manager.api.ICertInitTask;

/**
 * The cert SDK's init task, which the cert.openByteCert bridge finds by name when no cert provider
 * is set yet: it sets the SDK up as the plug-in does before a face check (CertSdkDepend.prepare).
 */
public class CertInitTaskAdapter implements ICertInitTask {
    @Override
    public void init() {
        CertSdkDepend.INSTANCE.prepare(SdkContext.INSTANCE.getAppContext());
    }
}
