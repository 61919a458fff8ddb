/*
 * Supplies an OAID from an OaidClient that is created and initialised on the first call with a
 * non-null context. The init outcome is kept in instance fields and reused by later calls. Two
 * gates apply: the cached init result, and the client's own isSupported at call time.
 */
package com.alipay.sdk.m.provider;

import android.content.Context;

import com.alipay.sdk.m.client.OaidClient;
import com.alipay.sdk.m.log.DebugLog;
import com.alipay.sdk.m.oaid.OaidProvider;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class MsaOaidProvider implements OaidProvider {

    /**
     * init must return exactly this value to count as supported. Any other code marks the instance
     * unsupported for the rest of its life.
     */
    public static final int SUPPORTED = 1;

    public OaidClient oaidClient;
    public boolean initialized = false;
    public boolean supported = false;

    @Override
    public String getOaid(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

        if (context == null) {
            return null;
        }

        if (!initialized) {
            oaidClient = new OaidClient();
            supported = oaidClient.init(context, null) == SUPPORTED;
            initialized = true;
        }

        DebugLog.log("getOAID", "isSupported", supported);

        if (!supported) {
            return null;
        }

        // Even after init succeeded, the client is asked again before getId, so a later negative
        // answer still yields null.
        if (oaidClient.isSupported()) {
            return oaidClient.getId();
        }

        return null;
    }

}
