/*
 * Static entry points that return null for a null context and otherwise hand off to
 * ReportClientImpl's singleton or to b_2.G.
 */
package com.alipay.sdk.m.report;

import android.content.Context;

import com.alipay.sdk.m.o.a_2;
import com.alipay.sdk.m.o.b_2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ReportClientFactory {
    /**
     * Only the first call that builds the singleton fixes its productId; later calls get the
     * already built instance.
     */
    public static ReportClient getReportClient(Context context, String productId) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context2 == null) {
            return null;
        }
        return ReportClientImpl.getInstance(context2, productId);
    }

    /**
     * Null context gives null; otherwise the shared RPC service for this config.
     */
    public static a_2 getConfig(Context context, String config) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context2 == null) {
            return null;
        }
        return b_2.G(context2, config);
    }

    /**
     * Always returns null.
     */
    public static String getEmpty() {
        return null;
    }
}
