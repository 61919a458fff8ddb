package com.android.ttcjpaysdk.ttcjpayapi;

/** Stand-in for the CJPay SDK API's extra page method that a host may add (the SDK is not in the tree). */
public interface ICJPayJSBMethod {
}
