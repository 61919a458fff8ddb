package com.android.ttcjpaysdk.ttcjpayapi;

/** Stand-in for the CJPay SDK API's masked-phone answer (the SDK is not in the tree). */
public interface OnTTCJPayMaskedPhoneResult {
    void onResult(String maskedPhone, String info, String extra);
}
