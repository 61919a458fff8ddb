package com.bytedance.sdk.bridge;

/**
 * Base of the bridge modules the bridge itself provides (the auth "config" module).
 */
public abstract class BridgeModuleLifecycle {
}
