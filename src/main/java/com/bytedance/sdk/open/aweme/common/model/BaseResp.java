/*
 * Adds an error code and message to the common bundle fields; isSuccess and isCancel test the
 * code.
 */
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

/**
 * A response that a host app (or the web authorization page) sends back as a bundle. Error code 0
 * is success and -2 a cancel.
 */
public abstract class BaseResp extends BundleModel {
    public int errorCode;
    public String errorMsg;

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public boolean isCancel() {
        return errorCode == -2;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putInt("_bytedance_params_error_code", errorCode);
        bundle.putString("_bytedance_params_error_msg", errorMsg);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        // A missing code key reads as 0, so a bundle without one counts as success.
        errorCode = bundle.getInt("_bytedance_params_error_code");
        errorMsg = bundle.getString("_bytedance_params_error_msg");
    }
}
