/*
 * Supplies an OAID from the static SettingsOaidHelper. Each instance initialises the helper once
 * with its first non-null context, then asks isSupported and getOaid on every call. The flag is
 * per instance, so a new instance initialises the helper again.
 */
package com.alipay.sdk.m.provider;

import android.content.Context;

import com.alipay.sdk.m.log.DebugLog;
import com.alipay.sdk.m.oaid.OaidProvider;
import com.alipay.sdk.m.settings.SettingsOaidHelper;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class SettingsOaidProvider implements OaidProvider {

    public boolean initialized = false;

    @Override
    public String getOaid(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

        if (context == null) {
            return null;
        }

        // Initialisation comes before the first support check. A null context returns earlier and
        // leaves the flag false, so a later call retries.
        if (!initialized) {
            SettingsOaidHelper.initialize(context);
            initialized = true;
        }

        boolean supported = SettingsOaidHelper.isSupported();

        DebugLog.log("getOAID", "isSupported", supported);

        if (!supported) {
            return null;
        }

        return SettingsOaidHelper.getOaid(context);
    }
}
