package com.alipay.sdk.m.report;

import android.content.Context;

import com.alipay.sdk.m.rpc.RpcService;
import com.alipay.sdk.m.rpc.RpcServiceImpl;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ReportClientFactory {
    /**
     * Null context gives null; otherwise the shared ReportClientImpl, so productId only counts on
     * the first call.
     */
    public static ReportClient getReportClient(Context context, String productId) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context2 == null) {
            return null;
        }
        return ReportClientImpl.getInstance(context2, productId);
    }

    /**
     * Null context gives null; otherwise the RpcServiceImpl instance for this config.
     */
    public static RpcService getConfig(Context context, String config) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context2 == null) {
            return null;
        }
        return RpcServiceImpl.getInstance(context2, config);
    }

    /**
     * Always returns null.
     */
    public static String getEmpty() {
        return null;
    }
}
