package com.ss.android.bytedcert.web.v1;

import com.bytedance.sdk.bridge.model.d_2;
import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.network.BDResponse;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Face-live start callback that passes the response unchanged to handleResponse with the bridge
 * context captured at construction.
 */
class CertWebHandler$6 implements FaceLiveCallbacks.FaceLiveStartCallback {
    final CertWebHandler handler;
    final d_2 bridgeContext;

    CertWebHandler$6(CertWebHandler this$0, d_2 bridgeContext) {
        this.bridgeContext = (d_2) ZeusTransformUtils.wrapperContextForParams(bridgeContext, d_2.class, "com.bytedance.minigame.transfer.plugin");
        this.handler = this$0;
    }

    @Override
    public void onFaceLiveStart(BDResponse response) {
        this.handler.handleResponse(this.bridgeContext, response);
    }
}
