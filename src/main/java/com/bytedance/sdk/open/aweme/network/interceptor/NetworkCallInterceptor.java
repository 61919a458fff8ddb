/*
 * Ends the interceptor chain without calling chain.proceed. It runs the current request through
 * the OpenNetworkService registered with OpenServiceManager, or through a new
 * DefaultNetworkService when none is registered, and returns the response from execute.
 */
package com.bytedance.sdk.open.aweme.network.interceptor;

import com.bytedance.sdk.open.aweme.core.OpenNetworkService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.aweme.network.DefaultNetworkService;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class NetworkCallInterceptor implements NetworkInterceptor {

    @Override
    public OpenHostResponse intercept(Chain chain) {
        Chain chain2 = (Chain) ZeusTransformUtils.wrapperContextForParams(chain, Chain.class, "com.bytedance.minigame.transfer.plugin");
        OpenHostRequest request = chain2.getRequest();

        OpenNetworkService networkService = (OpenNetworkService) ZeusTransformUtils.preCheckCast(OpenServiceManager.getInst().getService(OpenNetworkService.class), OpenNetworkService.class, "com.bytedance.minigame.transfer.plugin");
        // The fallback service is created again on every call that finds no registered service.
        // Nothing here keeps it for reuse.
        if (networkService == null) {
            networkService = new DefaultNetworkService();
        }
        return networkService.newCall(request).execute();
    }
}
