/*
 * Forwards the start of a face liveness flow to the page: each onFaceLiveStart passes its
 * BDResponse unchanged to CertWebHandler.handleResponse, along with the bridge context stored at
 * construction.
 */
package com.ss.android.bytedcert.web.v1;

import com.bytedance.sdk.bridge.model.BridgeContext;
import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.network.BDResponse;
import com.volcengine.zeus.transform.ZeusTransformUtils;

class CertWebHandler$3 implements FaceLiveCallbacks.FaceLiveStartCallback {
    final CertWebHandler handler;
    final BridgeContext bridgeContext;

    /**
     * The bridge context passes through wrapperContextForParams before it is stored.
     */
    CertWebHandler$3(CertWebHandler this$0, BridgeContext bridgeContext) {
        this.bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        this.handler = this$0;
    }

    @Override
    public void onFaceLiveStart(BDResponse response) {
        this.handler.handleResponse(this.bridgeContext, response);
    }
}
