/*
 * Contract for silent login with the wallet: both calls take the caller's ids and page context and
 * answer through a JsonCallback, which is non-null while every other argument may be null.
 */
package com.android.ttcjpaysdk.base.service2

import android.app.Activity
import com.android.ttcjpaysdk.callback.JsonCallback

/** The wallet's silent login: logs in with a given mode, or checks first and logs in if needed. */
interface ICJPayLoginService : ICJPayService {
    fun senselessLogin(activity: Activity?, merchantId: String?, appId: String?, did: String?, aid: String?, tagAid: String?,
                       loginMode: String?, loginExt: String?, page: String?, source: String?, tag: String?, callback: JsonCallback)

    fun senselessCheckAndLogin(activity: Activity?, merchantId: String?, appId: String?, did: String?, aid: String?,
                               page: String?, source: String?, tag: String?, callback: JsonCallback)
}
