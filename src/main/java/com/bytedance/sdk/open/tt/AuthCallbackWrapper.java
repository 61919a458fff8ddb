/*
 * Relays the events of one QR-code authorization task to the caller's callback, and forwards
 * nothing when the caller gave no callback. When a response arrives, it first removes its request
 * id from the owning QrCodeAuthApiImpl's task map, which frees a slot under that class's task
 * limit.
 */
package com.bytedance.sdk.open.tt;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.api.AuthorizationCallback;
import com.volcengine.zeus.transform.ZeusTransformUtils;

class AuthCallbackWrapper implements AuthorizationCallback {
    final QrCodeAuthApiImpl outer;
    final AuthorizationCallback delegate;
    /**
     * This is the key of this wrapper's task in outer.tasks, so removing it affects only this
     * request.
     */
    final int requestId;

    AuthCallbackWrapper(QrCodeAuthApiImpl outer, AuthorizationCallback callback, int requestId) {
        // The caller's callback is stored only after it passes through the ZeusTransformUtils
        // wrapper, and it may still be null.
        AuthorizationCallback callback2 = (AuthorizationCallback) ZeusTransformUtils.wrapperContextForParams(callback, AuthorizationCallback.class, "com.bytedance.minigame.transfer.plugin");
        this.outer = outer;
        this.delegate = callback2;
        this.requestId = requestId;
    }

    @Override
    public void onAuthData(byte[] bitmap) {
        AuthorizationCallback callback = this.delegate;
        if (callback != null) {
            callback.onAuthData(bitmap);
        }

    }

    @Override
    public void onAuthResponse(Authorization.Response resp) {
        // The task is finished once a response arrives
        this.outer.tasks.remove(this.requestId);
        AuthorizationCallback callback = this.delegate;
        if (callback != null) {
            callback.onAuthResponse(resp);
        }

    }

    @Override
    public void onAuthCancelled() {
        AuthorizationCallback callback = this.delegate;
        if (callback != null) {
            callback.onAuthCancelled();
        }

    }
}
