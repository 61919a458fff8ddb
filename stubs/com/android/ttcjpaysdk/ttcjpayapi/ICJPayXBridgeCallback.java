package com.android.ttcjpaysdk.ttcjpayapi;

import java.util.Map;

/** Stand-in for the CJPay SDK's XBridge method callback (the SDK is not in the tree). */
public interface ICJPayXBridgeCallback {
    void success(Map<String, Object> ret);

    void fail(Map<String, Object> ret);
}
