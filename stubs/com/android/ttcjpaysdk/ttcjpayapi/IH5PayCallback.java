package com.android.ttcjpaysdk.ttcjpayapi;

/** Stand-in for the CJPay SDK's pay result callback (the SDK is not in the tree). */
public interface IH5PayCallback {
    void onResult(int code, String msg);
}
