/*
 * Passes a request down an ordered interceptor list. Each chain holds the shared list, the index
 * of the next interceptor and a request. proceed calls that interceptor with a new chain at index
 * + 1 carrying the request passed in, so the request may change between steps.
 */
package com.bytedance.sdk.open.aweme.common.network.interceptor;

import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.aweme.network.interceptor.NetworkInterceptor;

import java.util.List;

/**
 * The interceptor chain: each interceptor gets the chain from the next index, and the last one
 * sends the request.
 */
public class ConfigDownloader implements NetworkInterceptor.Chain {
    private final List<NetworkInterceptor> interceptors;
    private final int index;
    private final OpenHostRequest request;

    public ConfigDownloader(List<NetworkInterceptor> interceptors, int index, OpenHostRequest request) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    @Override
    public OpenHostRequest getRequest() {
        return request;
    }

    @Override
    public OpenHostResponse proceed(OpenHostRequest request) {
        // With two interceptors, A gets chain 1 and B gets chain 2; if B also calls proceed, it
        // throws.
        if (index >= interceptors.size()) {
            throw new InterceptorException(-1, "no interceptor sends the request");
        }
        return interceptors.get(index).intercept(new ConfigDownloader(interceptors, index + 1, request));
    }
}
