/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the host's payment callback.
 */
package com.bytedance.minigame.transfer.sdk.api.business.api.payment;

import com.bytedance.minigame.transfer.sdk.api.callback.Result;

public interface IPayCallback {
    void onResult(Result<OrderInfo> result);
}
