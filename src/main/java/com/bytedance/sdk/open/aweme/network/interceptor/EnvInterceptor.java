/*
 * Adjusts each outgoing request for the environment that the SDK context reports, then passes it
 * down the interceptor chain. In boe mode it swaps the two known https open hosts for their boe
 * http hosts. When the URL is non-empty and parses, it adds an sdk_version query parameter. In boe
 * or ppe mode with a product value set, it adds the matching x-use-* and x-tt-env headers. After
 * the chain returns, it logs the log id from the response headers.
 */
package com.bytedance.sdk.open.aweme.network.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.aweme.core.net.OpenNetHeaders;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.utils.LogUtils2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class EnvInterceptor implements NetworkInterceptor {

    @Override
    public OpenHostResponse intercept(Chain chain) {
        Chain chain2 = (Chain) ZeusTransformUtils.wrapperContextForParams(chain, Chain.class, "com.bytedance.minigame.transfer.plugin");
        OpenHostRequest request = chain2.getRequest();
        OpenHostRequest.Builder builder = new OpenHostRequest.Builder(request);
        String url = request.getUrl();
        // Only the first match of a host prefix is replaced. URLs on any other host pass through
        // unchanged.
        if (DouYinSdkContext.inst().isBoe() && !TextUtils.isEmpty(url) && url != null) {
            if (request.getUrl().startsWith("https://open.douyin.com")) {
                url = url.replaceFirst("https://open.douyin.com", "http://open-boe.douyin.com");
            } else if (request.getUrl().startsWith("https://open-client.douyin.com")) {
                url = url.replaceFirst("https://open-client.douyin.com", "http://open-client-boe.douyin.com");
            }
        }
        // If parsing or building throws, url keeps its earlier value and the request is sent
        // without sdk_version.
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri.Builder builder2 = Uri.parse(url).buildUpon();
                builder2.appendQueryParameter("sdk_version", "6.0.1");
                url = builder2.build().toString();
            } catch (Exception unused) {
            }
        }
        // Boe wins when it is on and has a product. When boe is on but its product is null, the
        // ppe branch is still checked.
        if (DouYinSdkContext.inst().isBoe() && DouYinSdkContext.inst().getBoeProd() != null) {
            builder.addHeader("x-use-boe", "1");
            String str2 = DouYinSdkContext.inst().getBoeProd();
            builder.addHeader("x-tt-env", str2);
        } else if (DouYinSdkContext.inst().isPpe() && DouYinSdkContext.inst().getPpeProd() != null) {
            builder.addHeader("x-use-ppe", "1");
            String str2 = DouYinSdkContext.inst().getPpeProd();
            builder.addHeader("x-tt-env", str2);
        }
        // The builder was copied from the original request, so headers and body carry over and
        // only the URL and the added headers differ.
        builder.url(url);
        OpenHostResponse proceed = chain2.proceed(builder.build());
        if (proceed != null) {
            try {
                OpenNetHeaders headers = proceed.headers;
                if (headers != null) {
                    String logId = headers.getLogId();
                    // The URL logged is the one from before the rewrite, not the one that was
                    // actually sent.
                    LogUtils2.info("EnvOpenInterceptor", "url=", request.getUrl(), "\nlogId=", logId);
                }
            } catch (Exception unused2) {
            }
        }
        return proceed;
    }
}
