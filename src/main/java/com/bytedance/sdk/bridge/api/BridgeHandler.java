/*
 * Callback that receives a BridgeResult2 through its single handle method.
 */
package com.bytedance.sdk.bridge.api;

import com.bytedance.sdk.bridge.model.BridgeResult2;

public interface BridgeHandler {
    void handle(BridgeResult2 result);
}
