/*
 * A Runnable that captures the arguments of a certification start and, when run, passes them all
 * unchanged to the handler's startCertFlow.
 */
package com.ss.android.bytedcert.web.v1;

import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

class CertWebHandler$8 implements Runnable {
    final CertWebHandler handler;
    final String scene;
    final String message;
    final String extraInfo;
    final String extraData;
    final BridgeContext bridgeContext;
    final int type;
    final int mode;

    CertWebHandler$8(CertWebHandler certWebHandler, int type, int mode, String scene, String message, String extraInfo, String extraData, BridgeContext bridgeContext) {
        this.handler = certWebHandler;
        this.type = type;
        this.mode = mode;
        this.scene = scene;
        this.message = message;
        this.extraInfo = extraInfo;
        this.extraData = extraData;
        // The bridge context is wrapped here at construction, so run hands the wrapped instance to
        // startCertFlow.
        this.bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void run() {
        this.handler.startCertFlow(this.type, this.mode, this.scene, this.message, this.extraInfo, this.extraData, this.bridgeContext);
    }
}
