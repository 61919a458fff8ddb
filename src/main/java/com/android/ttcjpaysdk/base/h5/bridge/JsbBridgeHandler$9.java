/*
 * Starts a two-step phone authorization for the web page. When the carrier service returns a
 * non-empty masked phone, onResult stores it in the shared one-element array phoneHolder and
 * requests an auth token. That token's callback, JsbBridgeHandler$9$1, reads the array together
 * with merchantId and the bridge context, while an empty phone ends the flow with replyFailure.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import android.text.TextUtils;

import com.android.ttcjpaysdk.ttcjpayapi.ITTCJPayPhoneCarrierService;
import com.android.ttcjpaysdk.ttcjpayapi.OnTTCJPayMaskedPhoneResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

class JsbBridgeHandler$9 implements OnTTCJPayMaskedPhoneResult {
    final JsbBridgeHandler this$0;
    final ITTCJPayPhoneCarrierService val$carrierService;
    final String val$merchantId;
    /**
     * A one-element array, so the phone written in onResult is visible to the token callback,
     * which holds only a reference to this object.
     */
    final String[] val$phoneHolder;
    final BridgeContext val$bridgeContext;

    JsbBridgeHandler$9(final JsbBridgeHandler this$0, final String[] val$phoneHolder, final ITTCJPayPhoneCarrierService val$carrierService, final BridgeContext val$bridgeContext, final String val$merchantId) {
        // The carrier service and the bridge context pass through
        // ZeusTransformUtils.wrapperContextForParams before being stored; merchantId and
        // phoneHolder are kept as given.
        final ITTCJPayPhoneCarrierService carrierService = (ITTCJPayPhoneCarrierService) ZeusTransformUtils.wrapperContextForParams(val$carrierService, ITTCJPayPhoneCarrierService.class, "com.bytedance.minigame.transfer.plugin");
        final BridgeContext bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(val$bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        this.this$0 = this$0;
        this.val$phoneHolder = val$phoneHolder;
        this.val$carrierService = carrierService;
        this.val$bridgeContext = bridgeContext;
        this.val$merchantId = val$merchantId;
    }

    @Override
    public void onResult(final String maskedPhone, final String info, final String extra) {
        if (!TextUtils.isEmpty(maskedPhone)) {
            this.val$phoneHolder[0] = maskedPhone;
            this.val$carrierService.getAuthToken(new JsbBridgeHandler$9$1(this));
        } else {
            this.this$0.replyFailure(this.val$bridgeContext);
        }
    }
}
