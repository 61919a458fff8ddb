/*
 * Sends an HTTP request for the web page on a BCThread: run hands the stored HttpRequest to the
 * handler's httpClient along with a CertWebHandler$14$1 callback, which routes the outcome to
 * handleResponse for the stored bridge context.
 */
package com.ss.android.bytedcert.web.v1;

import com.bytedance.sdk.bridge.model.BridgeContext;
import com.ss.android.bytedcert.error.HttpRequest;
import com.ss.android.cert.manager.thread.BCThread;
import com.volcengine.zeus.transform.ZeusTransformUtils;

class CertWebHandler$14 extends BCThread {
    final CertWebHandler handler;
    final HttpRequest request;
    final BridgeContext bridgeContext;

    CertWebHandler$14(CertWebHandler this$0, HttpRequest httpRequest, BridgeContext bridgeContext) {
        this.bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        this.handler = this$0;
        this.request = httpRequest;
    }

    /**
     * Nothing is sent until run is called; the constructor only stores the request and the
     * context.
     */
    @Override
    public void run() {
        this.handler.httpClient.execute(this.request, new CertWebHandler$14$1(this));
    }
}
