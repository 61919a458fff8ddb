package com.android.ttcjpaysdk.ttcjpayapi;

/** Stand-in for the CJPay SDK API's real-name authorisation answer (the SDK is not in the tree). */
public interface TTCJPayRealNameAuthCallback {
    enum AuthResult {
        AUTH_SUCCESS,
        AUTH_ERROR,
        AUTH_CANCEL,
        LOGOUT_ACCOUNT,
        AUTHORIZED,
        WITHOUT_REAL_NAME,
        QUERY_AUTH_INFO_ERROR
    }

    void onAuthResult(AuthResult result);
}
