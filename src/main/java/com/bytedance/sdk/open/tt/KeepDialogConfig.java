package com.bytedance.sdk.open.tt;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.callback.ApiEventHandler;
import com.bytedance.sdk.open.aweme.callback.ApiHandler;
import com.bytedance.sdk.open.aweme.common.extra.OpenExtraUtils;
import com.bytedance.sdk.open.douyin.model.OpenRecord;

/**
 * Routes the open-record bundles: type 7 is a request, 8 a response.
 */
class KeepDialogConfig implements ApiHandler {
    @Override
    public boolean handle(int type, Bundle bundle, ApiEventHandler eventHandler) {
        if (bundle == null || eventHandler == null) {
            return false;
        }
        if (type == 7) {
            eventHandler.onReq(new OpenRecord.Request(bundle));
            return true;
        } else if (type == 8) {
            OpenRecord.Response response = new OpenRecord.Response(bundle);
            OpenExtraUtils.reportAbilityComplete(response);
            eventHandler.onResp(response);
            return true;
        }
        return false;
    }
}
