package com.android.ttcjpaysdk.ttcjpayapi;

import android.app.Activity;

/**
 * Stand-in for the CJPay SDK's general pay entry (the SDK is not in the tree): the host may hand
 * one in; nothing here does, so callers find none.
 */
public interface IGeneralPay {
    interface IGeneralPayCallback {
        void onResult(int code, String msg, String data);
    }

    void pay(Activity activity, String data, int type, String subWay, String referer, String ext, String from,
             Object hostInfo, IGeneralPayCallback callback);
}
