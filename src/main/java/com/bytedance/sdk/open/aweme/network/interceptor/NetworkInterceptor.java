package com.bytedance.sdk.open.aweme.network.interceptor;

import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;

/**
 *
 * <p>拦截器接口
 * <p/>
 **/

public interface NetworkInterceptor {

    /**
     * Each interceptor reads the current request from the chain, and may pass a rebuilt request to
     * proceed to reach the next step.
     */
    interface Chain {

        /**
         * 当前可操作的请求
         *
         * @return 请求
         */
        OpenHostRequest getRequest();

        /**
         * 处理请求并获得对应响应
         *
         * @param request 请求
         * @return 响应
         */
        OpenHostResponse proceed(OpenHostRequest request);
    }

    /**
     * 拦截请求
     *
     * @param chain 請求拦截链
     * @return 请求响应
     */
    OpenHostResponse intercept(Chain chain);
}
