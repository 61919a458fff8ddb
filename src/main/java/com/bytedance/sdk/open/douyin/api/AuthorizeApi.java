/*
 * Declares an authorization API on IOpenApi that starts a request reporting through an
 * AuthorizationCallback, clears authorization, and sets a request code.
 */
package com.bytedance.sdk.open.douyin.api;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.core.api.IOpenApi;

public interface AuthorizeApi extends IOpenApi {
    int authorize(Authorization.Request req, AuthorizationCallback callback);
    void clearAuthorization();
    void setRequestCode(int requestCode);
}
