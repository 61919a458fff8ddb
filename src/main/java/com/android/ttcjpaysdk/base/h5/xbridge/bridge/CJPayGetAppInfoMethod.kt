/*
 * Backs the bridge call ttcjpay.getAppInfo: dispatch builds one map from the caller's params,
 * CJPayBasicUtils and android.os.Build, and always answers through success.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import android.os.Build
import com.android.ttcjpaysdk.base.h5.xbridge.base.BaseXBridgeMethod
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import org.json.JSONObject

/**
 * The app and device the container runs in, with the did and aid that the params carry (the H5
 * twin: ttcjpay.deviceInfo).
 */
class CJPayGetAppInfoMethod : BaseXBridgeMethod() {
    override val name: String = "ttcjpay.getAppInfo"

    override fun dispatch(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        // did and aid are echoed from params, and optString turns a missing key into an empty
        // string; the rest is read at call time, and the version code is turned into a string
        // first.
        callback.success(mutableMapOf<String, Any>(
            "did" to params.optString("did"), "aid" to params.optString("aid"),
            "app_name" to CJPayBasicUtils.getAppName(context),
            "version_name" to CJPayBasicUtils.getVersionName(context),
            "version_code" to CJPayBasicUtils.getVersionCode(context).toString(),
            "device_platform" to "android", "device_type" to Build.MODEL, "os_version" to Build.VERSION.RELEASE,
            "sdk_version" to CJPayBasicUtils.getSdkVersion()))
    }
}
