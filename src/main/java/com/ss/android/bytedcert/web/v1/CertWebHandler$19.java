/*
 * Routes NFC errors to the page: the listener keeps the handler, an NfcJsbHandler and the bridge
 * context, and each onError passes the error pair and the message to sendNfcResult with that
 * context.
 */
package com.ss.android.bytedcert.web.v1;

import android.util.Pair;

import com.bytedance.sdk.bridge.model.BridgeContext;
import com.ss.android.bytedcert.b.ErrorListener;
import com.ss.android.bytedcert.web.v1.jsb.handlers.NfcJsbHandler;
import com.volcengine.zeus.transform.ZeusTransformUtils;

class CertWebHandler$19 implements ErrorListener {
    final CertWebHandler handler;
    final NfcJsbHandler nfcHandler;
    final BridgeContext bridgeContext;

    CertWebHandler$19(CertWebHandler this$0, NfcJsbHandler nfcJsbHandler, BridgeContext bridgeContext) {
        this.bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        this.handler = this$0;
        this.nfcHandler = nfcJsbHandler;
    }

    /**
     * The pair and the message go through unchanged; the reply itself is built by NfcJsbHandler.
     */
    @Override
    public void onError(Pair<Integer, String> pair, String msg) {
        this.nfcHandler.sendNfcResult(this.bridgeContext, pair, msg);
    }
}
