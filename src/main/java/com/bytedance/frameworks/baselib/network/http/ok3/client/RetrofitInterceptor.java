/*
 * Implements MetricsProvider by turning each Request into a RawCall through an HttpApi from
 * ClientProvider, using the context wrapped once at construction.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.client;

import android.content.Context;

import com.bytedance.frameworks.baselib.network.http.HttpApi;
import com.bytedance.frameworks.baselib.network.http.ok3.ClientProvider;
import com.bytedance.retrofit2.b.MetricsProvider;
import com.bytedance.retrofit2.b.Request;
import com.bytedance.retrofit2.b.RawCall;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class RetrofitInterceptor implements MetricsProvider {

    /**
     * Set only in the constructor, and reused for every provide call.
     */
    private Context mContext;

    @Deprecated
    public RetrofitInterceptor(Context context) {
        Context transformedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        mContext = ZeusTransformUtils.wrapperContext(transformedContext, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public RawCall provide(Request param) {
        HttpApi client = ClientProvider.getClient(mContext, param.getUrl());
        // When no client is available, provide returns null rather than a call, so callers must
        // handle a null RawCall.
        if (client != null) {
            return client.newCall(param);
        }
        return null;
    }
}
