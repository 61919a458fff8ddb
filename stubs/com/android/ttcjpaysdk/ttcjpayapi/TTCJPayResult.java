package com.android.ttcjpaysdk.ttcjpayapi;

/** Stand-in for the CJPay SDK's pay result (the SDK is not in the tree): a code and its info. */
public class TTCJPayResult {
    private final int code;
    private final String callBackInfo;

    public TTCJPayResult(int code, String callBackInfo) {
        this.code = code;
        this.callBackInfo = callBackInfo;
    }

    public int getCode() {
        return code;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }
}
