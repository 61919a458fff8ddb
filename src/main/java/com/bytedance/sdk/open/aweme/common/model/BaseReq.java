package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.extra.OpenExtraData;
import com.bytedance.sdk.open.aweme.utils.GsonUtils;

/**
 * A request that travels between the SDK and a host app as a bundle. getType tells the handlers
 * which model it is (1 authorization, 3 share, 9 ability...).
 */
public abstract class BaseReq {
    public String callerPackage;
    public String callerLocalEntry;
    public Bundle extras;
    public Bundle callbackExtras = new Bundle();
    public OpenExtraData openExtraData;

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }

    public String getCallerPackage() {
        return callerPackage;
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt("_bytedance_params_type", getType());
        bundle.putBundle("_bytedance_params_extra", extras);
        bundle.putBundle("_bytedance_params_callback_extra", callbackExtras);
        bundle.putString("_bytedance_params_type_caller_package", callerPackage);
        bundle.putString("_aweme_open_sdk_params_caller_local_entry", callerLocalEntry);
        if (openExtraData != null) {
            bundle.putString("_bytedance_params_open_extra", GsonUtils.toJson(openExtraData));
        }
    }

    public void fromBundle(Bundle bundle) {
        callerPackage = bundle.getString("_bytedance_params_type_caller_package");
        callerLocalEntry = bundle.getString("_aweme_open_sdk_params_caller_local_entry");
        extras = bundle.getBundle("_bytedance_params_extra");
        Bundle callback = bundle.getBundle("_bytedance_params_callback_extra");
        callbackExtras = callback == null ? new Bundle() : callback;
        openExtraData = OpenExtraData.fromJson(bundle.getString("_bytedance_params_open_extra"));
    }
}
