/*
 * Wraps the caller's context and listener through ZeusTransformUtils under the plugin name. It
 * then hands the local, debug and intercept flags and the listener to DeviceRegisterManager's
 * setters, and calls init last, so those values are already set when init runs.
 */
package com.ss.android.deviceregister;

import android.content.Context;

import com.ss.android.deviceregister.service.Listener;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class DeviceRegisterInitializer {
    public static void init(Context context, boolean local, Listener listener, boolean debug, boolean intercept, boolean hasCompose, boolean changeUrl) {
        Context c = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        Listener l = (Listener) ZeusTransformUtils.wrapperContextForParams(listener, Listener.class, "com.bytedance.minigame.transfer.plugin");
        DeviceRegisterManager.setLocal(local);
        DeviceRegisterManager.setListener(l);
        DeviceRegisterManager.setDebug(debug);
        DeviceRegisterManager.setIntercept(intercept);
        DeviceRegisterManager.init(c, hasCompose, changeUrl);
    }
}
