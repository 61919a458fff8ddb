package com.bytedance.sdk.open.tt;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.callback.ApiEventHandler;
import com.bytedance.sdk.open.aweme.callback.ApiHandler;
import com.bytedance.sdk.open.aweme.common.extra.OpenExtraUtils;
import com.bytedance.sdk.open.douyin.ImModel;

/**
 * Routes the IM bundles: type 5 is a request, 6 a response.
 */
class LegacyHandler implements ApiHandler {
    @Override
    public boolean handle(int type, Bundle bundle, ApiEventHandler eventHandler) {
        if (bundle == null || eventHandler == null) {
            return false;
        }
        if (type == 5) {
            eventHandler.onReq(new ImModel.ImRequest(bundle));
            return true;
        } else if (type == 6) {
            ImModel.ImResponse response = new ImModel.ImResponse(bundle);
            OpenExtraUtils.reportAbilityComplete(response);
            eventHandler.onResp(response);
            return true;
        }
        return false;
    }
}
