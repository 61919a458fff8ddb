/*
 * Second step of the phone authorization reply, reading the merchant id, the bridge context and
 * the masked phone that JsbBridgeHandler$9 stored in phoneHolder[0].
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import android.text.TextUtils;

import com.android.ttcjpaysdk.ttcjpayapi.OnTTCJPayAuthTokenResult;
import com.bytedance.sdk.bridge.model.BridgeResult;

class JsbBridgeHandler$9$1 implements OnTTCJPayAuthTokenResult {
    final JsbBridgeHandler$9 this$1;

    JsbBridgeHandler$9$1(final JsbBridgeHandler$9 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onResult(final String authToken, final String info, final String extra, final String moreInfo) {
        // A non-empty token sends buildAuthResult(merchantId, phone, token); a null or empty token
        // sends replyFailure on the same bridge context.
        if (!TextUtils.isEmpty(authToken)) {
            this.this$1.val$bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(this.this$1.this$0.buildAuthResult(this.this$1.val$merchantId, this.this$1.val$phoneHolder[0], authToken)));
        } else {
            this.this$1.this$0.replyFailure(this.this$1.val$bridgeContext);
        }
    }
}
