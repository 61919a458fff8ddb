package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.extra.OpenExtraData;
import com.bytedance.sdk.open.aweme.utils.GsonUtils;

/**
 * A response that a host app (or the web authorization page) sends back as a bundle. Error code 0
 * is success and -2 a cancel.
 */
public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;
    public Bundle extras;
    public Bundle callbackExtras = new Bundle();
    public OpenExtraData openExtraData;

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public boolean isCancel() {
        return errorCode == -2;
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt("_bytedance_params_type", getType());
        bundle.putInt("_bytedance_params_error_code", errorCode);
        bundle.putString("_bytedance_params_error_msg", errorMsg);
        bundle.putBundle("_bytedance_params_extra", extras);
        bundle.putBundle("_bytedance_params_callback_extra", callbackExtras);
        if (openExtraData != null) {
            bundle.putString("_bytedance_params_open_extra", GsonUtils.toJson(openExtraData));
        }
    }

    public void fromBundle(Bundle bundle) {
        errorCode = bundle.getInt("_bytedance_params_error_code");
        errorMsg = bundle.getString("_bytedance_params_error_msg");
        extras = bundle.getBundle("_bytedance_params_extra");
        Bundle callback = bundle.getBundle("_bytedance_params_callback_extra");
        callbackExtras = callback == null ? new Bundle() : callback;
        openExtraData = OpenExtraData.fromJson(bundle.getString("_bytedance_params_open_extra"));
    }
}
