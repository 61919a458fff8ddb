package com.android.ttcjpaysdk.ttcjpayapi;

/** Stand-in for the CJPay SDK API's carrier-token answer (the SDK is not in the tree). */
public interface OnTTCJPayAuthTokenResult {
    void onResult(String authToken, String info, String extra, String moreInfo);
}
