/*
 * Supplies an OAID through VendorOaidHelper. It returns null for a null context or when the helper
 * reports no support, otherwise the helper's value for this context, and it logs the support flag
 * on each call.
 */
package com.alipay.sdk.m.provider;

import android.content.Context;

import com.alipay.sdk.m.log.DebugLog;
import com.alipay.sdk.m.oaid.OaidProvider;
import com.alipay.sdk.m.vendor.VendorOaidHelper;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class VendorOaidProvider implements OaidProvider {

    @Override
    public String getOaid(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

        if (context == null) {
            return null;
        }

        // This check takes no context and is repeated on every call.
        boolean supported = VendorOaidHelper.isSupported();

        DebugLog.log("getOAID", "isSupported", supported);

        if (!supported) {
            return null;
        }

        return VendorOaidHelper.getOaid(context);
    }
}
