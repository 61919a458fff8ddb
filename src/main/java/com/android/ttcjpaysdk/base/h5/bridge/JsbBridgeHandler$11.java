/*
 * Boolean callback that may be called from any thread; it moves the reporting work onto the main
 * looper, so hiding the loading view and sending the result happen on the UI thread.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

class JsbBridgeHandler$11 implements JsbBridgeHandler.BooleanCallback {
    final JsbBridgeHandler this$0;
    final BridgeContext val$context;

    JsbBridgeHandler$11(JsbBridgeHandler jsbBridgeHandler, BridgeContext bridgeContext) {
        this.this$0 = jsbBridgeHandler;
        this.val$context = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onResult(boolean success) {
        // A new Handler is made on each call, and the result is delivered only after onResult has
        // returned.
        new Handler(Looper.getMainLooper()).post(new JsbBridgeHandler$11$1(this, success));
    }
}
