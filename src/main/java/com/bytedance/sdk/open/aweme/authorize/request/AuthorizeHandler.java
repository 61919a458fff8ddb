/*
 * Turns an incoming Bundle into an authorization request or response and passes it to the event
 * handler. Type 1 builds an Authorization.Request. Only after that request passes checkArgs are
 * all spaces removed from its scope strings, and then it goes to onReq. Type 2 builds an
 * Authorization.Response, reports it, and passes it to onResp if it is valid. handle returns true
 * only when something was delivered. It returns false for a null Bundle, a null wrapped handler,
 * an unknown type or a model that fails its check.
 */
package com.bytedance.sdk.open.aweme.authorize.request;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.callback.ApiEventHandler;
import com.bytedance.sdk.open.aweme.callback.ApiHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.common.extra.OpenExtraUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class AuthorizeHandler implements ApiHandler {
    @Override
    public boolean handle(int type, Bundle bundle,ApiEventHandler eventHandler) {
        ApiEventHandler eventHandler1 = (ApiEventHandler) ZeusTransformUtils.wrapperContextForParams(
                eventHandler,
                ApiEventHandler.class,
                "com.bytedance.minigame.transfer.plugin"
        );
        if (bundle != null) {

            if (eventHandler1 != null) {
                if (type == 1) {
                    Authorization.Request request = new Authorization.Request(bundle);
                    if (request.checkArgs()) {
                        // Removing spaces turns, for example, "a, b" into "a,b" before onReq sees
                        // it. A null scope stays null, and the same rule applies to both optional
                        // scopes below.
                        if (request.scope != null) {
                            request.scope = request.scope.replace(" ", "");
                        }
                        if (request.optionalScope1 != null) {
                            request.optionalScope1 = request.optionalScope1.replace(" ", "");
                        }
                        if (request.optionalScope0 != null) {
                            request.optionalScope0 = request.optionalScope0.replace(" ", "");
                        }
                        eventHandler1.onReq(request);

                        return true;
                    }
                } else if (type == 2) {
                    BaseResp response = new Authorization.Response(bundle);
                    // Reporting happens before checkArgs, so an invalid response is still reported
                    // even though it never reaches onResp.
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
