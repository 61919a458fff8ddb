/*
 * Supplies an OAID through HwOaidHelper. Support is asked without the context and the value with
 * it. A null context or an unsupported result gives null.
 */
package com.alipay.sdk.m.provider;

import android.content.Context;

import com.alipay.sdk.m.cache.HwOaidHelper;
import com.alipay.sdk.m.log.DebugLog;
import com.alipay.sdk.m.oaid.OaidProvider;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class FallbackOaidProvider implements OaidProvider {

    @Override
    public String getOaid(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

        if (context == null) {
            return null;
        }

        // This is queried again on each call. The class keeps no per-instance state.
        boolean supported = HwOaidHelper.isSupported();

        DebugLog.log("getOAID", "isSupported", supported);

        if (!supported) {
            return null;
        }

        return HwOaidHelper.getOaid(context);
    }
}
