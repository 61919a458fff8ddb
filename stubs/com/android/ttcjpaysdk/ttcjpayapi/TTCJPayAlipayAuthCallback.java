package com.android.ttcjpaysdk.ttcjpayapi;

import java.util.Map;

/** Stand-in for the CJPay SDK API's Alipay authorisation answer (the SDK is not in the tree). */
public interface TTCJPayAlipayAuthCallback {
    void onAuthResult(Map<String, String> authResult);
}
