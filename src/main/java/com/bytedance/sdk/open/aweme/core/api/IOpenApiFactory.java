/*
 * Names its API type with apiClass and builds an instance for a given Context.
 */
package com.bytedance.sdk.open.aweme.core.api;

import android.content.Context;

/**
 * Creates one kind of open API (named by apiClass) for a context.
 */
public interface IOpenApiFactory {
    Class<? extends IOpenApi> apiClass();

    IOpenApi createApi(Context context);
}
