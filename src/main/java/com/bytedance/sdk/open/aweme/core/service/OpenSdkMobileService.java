/*
 * Open service for mobile authorization: an init method taking a Context, and authMobile, which
 * takes an Activity, client key, authorization request and client config and reports a boolean.
 */
package com.bytedance.sdk.open.aweme.core.service;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.ClientConfig;
import com.bytedance.sdk.open.aweme.core.IOpenService;

public interface OpenSdkMobileService extends IOpenService {
    void init(Context context);

    boolean authMobile(final Activity mContext,
                       String clientKey, Authorization.Request request, ClientConfig clientConfig);
}
