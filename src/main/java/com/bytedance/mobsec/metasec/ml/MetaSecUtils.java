/*
 * Static entry points to the SDK. initialize passes the context and the config unwrapped from
 * MetaSecConfig to MetasecSdk.initWithConfig. createClient looks up a client by aid and wraps it
 * in ForwardingMetaSecClient. initialize and createClient are synchronized on the class, so the
 * two never run concurrently.
 */
package com.bytedance.mobsec.metasec.ml;

import android.content.Context;

import com.bytedance.mobsec.metasec.bridge.MetasecClient;
import com.bytedance.mobsec.metasec.bridge.MetasecSdk;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import ms.bd.transfer.HandlerRegistry;

public final class MetaSecUtils
{
    public static String getMatrixString()
    {
        // 读取静态字段，确保相关类已完成加载
        int sdkState = MetasecSdk.loadState;
        int registryState = HandlerRegistry.loadState;
        // The dispatch result is passed through preCheckCast and then cast to String.
        return (String)ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(67108867, 0, 0L, null, null), String.class, "com.bytedance.minigame.transfer.plugin");
    }
    private MetaSecUtils() { }
    /**
     * <pre>
     * MetaSec客户端初始化方法
     * 参数说明：
     *       context：应用的Context，在大部分情况下，为应用的Application对象。
     *       config : 需要传入MetaSecConfig 对象，可以使用 MetaSecConfig.Builder 进行构建
     * </pre>
     */
    public static synchronized boolean initialize(Context context, MetaSecConfig config)
    {
        return MetasecSdk.initWithConfig((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), config.getConfig());
    }
    /** 获取MetaSec客户端对象，不存在时返回 null */
    public static synchronized ForwardingMetaSecClient createClient(String aid)
    {
        MetasecClient client = MetasecSdk.getClient(aid);
        // Returns null when the SDK holds no client for this aid, so callers must check before
        // use.
        return client != null ? new ForwardingMetaSecClient(client) : null;
    }
}
