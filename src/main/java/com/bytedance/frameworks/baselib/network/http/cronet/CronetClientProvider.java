/*
 * Provides an HttpApi client: getCronetClient wraps the given context with ZeusTransformUtils,
 * then asks a shared holder. The holder wraps the context the same way again and hands it to
 * CronetEngineFactory.getCronetClient, whose result is returned unchanged.
 */
package com.bytedance.frameworks.baselib.network.http.cronet;

import android.content.Context;

import com.bytedance.frameworks.baselib.network.http.HttpApi;
import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetEngineFactory;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Cronet Client Provider
 *
 */
public class CronetClientProvider {

    public static HttpApi getCronetClient(Context context, String libPath) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return engineHolder.createEngine(context);
    }

    /**
     * Created once at class load and shared by every call to getCronetClient.
     */
    static final CronetEngineHolder engineHolder = new CronetEngineHolder();

    private static class CronetEngineHolder {
        public HttpApi createEngine(Context context) {
            context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
            return CronetEngineFactory.getCronetClient(context);
        }
    }
}
