/*
 * Turns a dialog click into a result for the web page: the listener keeps the handler and the
 * bridge context and, on any click, calls CertWebHandler.sendDialogResult with code 2, without
 * looking at which button was pressed.
 */
package com.ss.android.bytedcert.web.v1;

import android.content.DialogInterface;

import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

class CertWebHandler$11 implements DialogInterface.OnClickListener {
    final CertWebHandler handler;
    final BridgeContext bridgeContext;

    CertWebHandler$11(CertWebHandler this$0, BridgeContext bridgeContext) {
        this.bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        this.handler = this$0;
    }

    /**
     * Code 2 is the only thing that sets this listener apart from CertWebHandler$10, which sends
     * 1.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(dialog, DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
        this.handler.sendDialogResult(this.bridgeContext, 2);
    }
}
