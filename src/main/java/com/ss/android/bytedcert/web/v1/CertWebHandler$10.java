/*
 * Turns an Android dialog click into a result for the web page. The listener keeps the handler and
 * the bridge context from construction, and every click ends in one sendDialogResult call,
 * whichever button was pressed, because the which argument is never read.
 */
package com.ss.android.bytedcert.web.v1;

import android.content.DialogInterface;

import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Dialog button listener that reports code 1 for the captured bridge context through
 * CertWebHandler.sendDialogResult.
 */
class CertWebHandler$10 implements DialogInterface.OnClickListener {
    final CertWebHandler handler;
    final BridgeContext bridgeContext;

    /**
     * The bridge context is stored as returned by ZeusTransformUtils.wrapperContextForParams, not
     * as passed in, so the later callback uses that returned object.
     */
    CertWebHandler$10(CertWebHandler this$0, BridgeContext bridgeContext) {
        this.bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        this.handler = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(dialog, DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
        this.handler.sendDialogResult(this.bridgeContext, 1);
    }
}
