/*
 * Supplies the AuthorizeApi implementation for the open-API factory mechanism. One
 * QrCodeAuthApiImpl is created with each factory instance, so every createApi call on that factory
 * returns the same object, which shares one task map and one request counter.
 */
package com.bytedance.sdk.open.tt;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.api.IOpenApi;
import com.bytedance.sdk.open.aweme.core.api.IOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.AuthorizeApi;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class QrCodeAuthApiFactory implements IOpenApiFactory {
    private AuthorizeApi api = new QrCodeAuthApiImpl();

    @Override
    public Class<AuthorizeApi> apiClass() {
        return AuthorizeApi.class;
    }

    @Override
    public IOpenApi createApi(Context context) {
        return this.getApi((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"));
    }

    public AuthorizeApi getApi(Context context) {
        // The wrapped context is not kept or passed on, and the returned api is the same whatever
        // context is given.
        Context wrapperedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return this.api;
    }
}
