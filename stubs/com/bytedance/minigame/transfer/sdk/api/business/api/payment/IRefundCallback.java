/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the host's refund page callback.
 */
package com.bytedance.minigame.transfer.sdk.api.business.api.payment;

public interface IRefundCallback {
    void onExit(String info);

    void onSuccess();

    void onFail(int code, String message);
}
