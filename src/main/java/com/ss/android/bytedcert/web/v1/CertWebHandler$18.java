/*
 * Shows a short toast with the stored message on the activity taken from the bridge context; that
 * activity goes through the Zeus wrapping and cast helpers before it reaches Toast.makeText.
 */
package com.ss.android.bytedcert.web.v1;

import android.app.Activity;
import android.widget.Toast;

import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

class CertWebHandler$18 implements Runnable {
    final CertWebHandler handler;
    final BridgeContext bridgeContext;
    final String message;

    CertWebHandler$18(CertWebHandler this$0, BridgeContext bridgeContext, String str) {
        this.bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        this.handler = this$0;
        this.message = str;
    }

    /**
     * A duration of 0 equals Toast.LENGTH_SHORT.
     */
    @Override
    public void run() {
        Toast.makeText((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.bridgeContext.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"), this.message, 0).show();
    }
}
