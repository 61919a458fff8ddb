/*
 * Adds the caller's package and local entry to the common bundle fields, handling them after
 * BundleModel's fields in both directions.
 */
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

/**
 * A request that travels between the SDK and a host app as a bundle. getType tells the handlers
 * which model it is (1 authorization, 3 share, 9 ability...).
 */
public abstract class BaseReq extends BundleModel {
    public String callerPackage;
    /**
     * The entry that the host app replies to; HostAppLauncher fills it in when it is null.
     */
    public String callerLocalEntry;

    public String getCallerPackage() {
        return callerPackage;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("_bytedance_params_type_caller_package", callerPackage);
        bundle.putString("_aweme_open_sdk_params_caller_local_entry", callerLocalEntry);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        callerPackage = bundle.getString("_bytedance_params_type_caller_package");
        callerLocalEntry = bundle.getString("_aweme_open_sdk_params_caller_local_entry");
    }
}
