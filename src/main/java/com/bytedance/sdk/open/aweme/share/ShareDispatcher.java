/*
 * Routes an incoming share message by its type code: 3 rebuilds a ShareModel.ShareRequest from the
 * Bundle and 4 a ShareModel.ShareResponse, and each is passed to the event handler only if its
 * checkArgs passes. The return value tells whether the message was delivered.
 */
package com.bytedance.sdk.open.aweme.share;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.callback.ApiEventHandler;
import com.bytedance.sdk.open.aweme.callback.ApiHandler;
import com.bytedance.sdk.open.aweme.common.extra.OpenExtraUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * 处理分享相关的请求或响应
 */
public class ShareDispatcher implements ApiHandler {
    @Override
    public boolean handle(int type, Bundle bundle,
            final ApiEventHandler apiEventHandler) {
        // The handler is wrapped before use; a null bundle or a null wrapped handler rejects the
        // message at once.
        ApiEventHandler new_apiEventHandler = (ApiEventHandler) ZeusTransformUtils.wrapperContextForParams(apiEventHandler,ApiEventHandler.class,"com.bytedance.minigame.transfer.plugin");
        if (bundle == null || new_apiEventHandler == null) {
            return false;
        }

        if (type == 3) {//分享请求
            ShareModel.ShareRequest baseReq = new ShareModel.ShareRequest(bundle);
            if (baseReq.checkArgs()) {
                new_apiEventHandler.onReq(baseReq);
                return true;
            }
        } else if (type == 4) {//分享响应
            BaseResp resp = new ShareModel.ShareResponse(bundle);
            // Reporting happens before validation, so responses that fail checkArgs are still
            // reported.
            OpenExtraUtils.reportAbilityComplete(resp);
            if (resp.checkArgs()) {
                new_apiEventHandler.onResp(resp);
                return true;
            }

        }
        // Reached for unknown type codes and for messages whose checkArgs failed.
        return false;
    }
}
