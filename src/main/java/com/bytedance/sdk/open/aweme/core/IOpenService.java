package com.bytedance.sdk.open.aweme.core;

/**
 * Marks a service that the host hands to the open SDK through OpenServiceManager.
 */
public interface IOpenService {
}
