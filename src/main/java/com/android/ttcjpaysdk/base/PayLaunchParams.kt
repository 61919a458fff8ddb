/*
 * Carries the launch parameters for one payment as serializable string fields, with a choice of
 * which version string to use.
 */
package com.android.ttcjpaysdk.base

import java.io.Serializable

class PayLaunchParams(
    @JvmField
    var pay_source : String = "",
    @JvmField
    var token : String = "",
    @JvmField
    var dypay_version : String = "",
    @JvmField
    var version : String = "",
    @JvmField
    var appName : String = "",
    @JvmField
    var pkgName : String = "",
    @JvmField
    var appId : String = "") : Serializable {

    fun getEffectiveVersion(): String {
        // dypay_version wins when it is non-empty; for example "" and "1.0" give "1.0".
        return if (dypay_version.length > 0) dypay_version else version
    }
}
