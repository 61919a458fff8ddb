/*
 * Writes and reads the fields that every model shares. The subclasses shown call super first in
 * both toBundle and fromBundle.
 */
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.extra.OpenExtraData;
import com.bytedance.sdk.open.aweme.utils.GsonUtils;

/**
 * What a request and a response both carry in their bundle: the model's type, the extras, the
 * extras handed back to the caller and the open extra data.
 */
public abstract class BundleModel {
    public Bundle extras;
    /**
     * Starts non-null, and fromBundle keeps it non-null, so callers can add to it without a null
     * check.
     */
    public Bundle callbackExtras = new Bundle();
    public OpenExtraData openExtraData;

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt("_bytedance_params_type", getType());
        // extras may be null, and putBundle then stores the null.
        bundle.putBundle("_bytedance_params_extra", extras);
        bundle.putBundle("_bytedance_params_callback_extra", callbackExtras);
        if (openExtraData != null) {
            // Open extra data travels as a Gson JSON string and is written only when it is set.
            bundle.putString("_bytedance_params_open_extra", GsonUtils.toJson(openExtraData));
        }
    }

    public void fromBundle(Bundle bundle) {
        extras = bundle.getBundle("_bytedance_params_extra");
        Bundle callback = bundle.getBundle("_bytedance_params_callback_extra");
        // A bundle without callback extras gets a fresh empty one, which keeps callbackExtras
        // non-null.
        callbackExtras = callback == null ? new Bundle() : callback;
        openExtraData = OpenExtraData.fromJson(bundle.getString("_bytedance_params_open_extra"));
    }
}
