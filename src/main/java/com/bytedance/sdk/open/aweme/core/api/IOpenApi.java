package com.bytedance.sdk.open.aweme.core.api;

/**
 * Marks an API that an IOpenApiFactory creates.
 */
public interface IOpenApi {
}
