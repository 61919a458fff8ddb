/*
 * Supplies an HttpApi for a Context: getClient passes the context through ZeusTransformUtils with
 * the plugin name, and the shared ClientHolder wraps it again and asks Ok3ClientFactory for the
 * client.
 */
package com.bytedance.frameworks.baselib.network.http.ok3;

import android.content.Context;

import com.bytedance.frameworks.baselib.network.http.HttpApi;
import com.bytedance.frameworks.baselib.network.http.ok3.impl.Ok3ClientFactory;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ClientProvider {

    static final ClientHolder resolver = new ClientHolder();

    /**
     * The url argument is accepted but not used in choosing the client.
     */
    public static HttpApi getClient(Context context, String url) {
        Context transformedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return resolver.createClient(transformedContext);
    }

    private static class ClientHolder {
        public HttpApi createClient(Context context) {
            Context transformedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

            return Ok3ClientFactory.getClient(transformedContext);
        }
    }
}
