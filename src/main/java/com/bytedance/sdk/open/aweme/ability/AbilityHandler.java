/*
 * Turns an incoming Bundle into an ability request or response and passes it to the event handler.
 * handle first wraps the given handler through ZeusTransformUtils. For type 9 it builds an
 * AbilityDataReq, and for type 10 an AbilityStateResp. It returns true only when the model passes
 * checkArgs and has been delivered to onReq or onResp; a null Bundle, a null wrapped handler, any
 * other type or a failed check all give false.
 */
package com.bytedance.sdk.open.aweme.ability;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.callback.ApiEventHandler;
import com.bytedance.sdk.open.aweme.callback.ApiHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.common.extra.OpenExtraUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class AbilityHandler implements ApiHandler {

    @Override
    public boolean handle(int type, Bundle bundle, ApiEventHandler eventHandler) {
        ApiEventHandler eventHandler1 = (ApiEventHandler) ZeusTransformUtils.wrapperContextForParams(
                eventHandler,
                ApiEventHandler.class,
                "com.bytedance.minigame.transfer.plugin"
        );
        if (bundle != null) {

            if (eventHandler1 != null) {
                if (type == 9) {
                    AbilityConstants.AbilityDataReq request = new AbilityConstants.AbilityDataReq(bundle);
                    if (request.checkArgs()) {
                       eventHandler1.onReq(request);
                        return true;
                    }
                } else if (type == 10) {
                    BaseResp response = new AbilityConstants.AbilityStateResp(bundle);
                    // Completion is reported before validation, so a response that fails checkArgs
                    // is still reported.
                    OpenExtraUtils.reportAbilityComplete(response);
                    if (response.checkArgs()) {
                         eventHandler1.onResp(response);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
