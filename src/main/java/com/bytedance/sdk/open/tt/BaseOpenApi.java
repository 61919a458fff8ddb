package com.bytedance.sdk.open.tt;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.CommonConstants;
import com.bytedance.sdk.open.aweme.ability.AbilityConstants;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.callback.ApiEventHandler;
import com.bytedance.sdk.open.aweme.share.ShareModel;
import com.bytedance.sdk.open.douyin.ImModel;
import com.bytedance.sdk.open.douyin.model.OpenRecord;

/**
 * The open API that DouYinApi hands out for an activity: authorize, share, IM, open record and
 * common abilities through an installed host app, and the replies that come back as intents.
 */
public interface BaseOpenApi {
    boolean canHandleType(int ctype, int apiVerCode, CommonConstants.InvokeStrategy strategy);

    boolean handleIntent(Intent intent, ApiEventHandler handler);

    boolean authorize(Authorization.Request req, CommonConstants.InvokeStrategy strategy);

    boolean commonRequest(AbilityConstants.AbilityDataReq req, CommonConstants.InvokeStrategy strategy);

    boolean share(ShareModel.ShareRequest req, CommonConstants.InvokeStrategy strategy);

    boolean sendIm(ImModel.ImRequest req, CommonConstants.InvokeStrategy strategy);

    boolean open(OpenRecord.Request request, CommonConstants.InvokeStrategy strategy);

    /** Whether an installed host app can authorize (ability 1). */
    default boolean isAppSupportAuthorization() {
        return canHandleType(1, 1, CommonConstants.InvokeStrategy.AUTO);
    }

    default boolean authorize(Authorization.Request req) {
        return authorize(req, CommonConstants.InvokeStrategy.AUTO);
    }
}
