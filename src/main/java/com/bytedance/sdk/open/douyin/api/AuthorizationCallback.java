/*
 * Callback for one authorization outcome: a response, a cancellation, or raw byte data.
 */
package com.bytedance.sdk.open.douyin.api;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

public interface AuthorizationCallback {
    void onAuthResponse(Authorization.Response response);
    void onAuthCancelled();
    void onAuthData(byte[] data);
}
