package com.android.ttcjpaysdk.ttcjpayapi;

/**
 * Stand-in for the CJPay SDK API's callback (not in the tree) that tells the host how setting the
 * wallet password after real-name checking ended.
 */
public interface TTCJPayRealNamePasswordCallback {
    enum PasswordResult {
        SET_PASSWORD_SUCCESS,
        SET_PASSWORD_CANCEL
    }

    void onSetPasswordResult(PasswordResult result);
}
