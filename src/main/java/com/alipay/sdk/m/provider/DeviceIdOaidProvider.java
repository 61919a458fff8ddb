/*
 * Supplies an OAID through DeviceIdHelper. It returns null when the context is null or when
 * DeviceIdHelper.isSupported(context) is false, and it logs the support result before acting on
 * it.
 */
package com.alipay.sdk.m.provider;

import android.content.Context;

import com.alipay.sdk.m.deviceid.DeviceIdHelper;
import com.alipay.sdk.m.log.DebugLog;
import com.alipay.sdk.m.oaid.OaidProvider;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class DeviceIdOaidProvider implements OaidProvider {

    @Override
    public String getOaid(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

        if (context == null) {
            return null;
        }

        // Support is checked again on every call. Nothing is cached on the instance.
        boolean supported = DeviceIdHelper.isSupported(context);
        DebugLog.log("getOAID", "isSupported", supported);
        if (!supported) {
            return null;
        }

        return DeviceIdHelper.getOaid(context);
    }
}
