/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the payment service that the plug-in offers the host.
 */
package com.bytedance.minigame.transfer.sdk.api.business.api.payment;

import android.app.Activity;

public interface IPaymentService {
    void pay(Activity activity, OrderInfo orderInfo, IPayCallback callback);

    void showRefundPage(Activity activity, IRefundCallback callback);
}
