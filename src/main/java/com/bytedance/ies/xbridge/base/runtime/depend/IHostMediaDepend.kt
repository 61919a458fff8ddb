/*
 * Hosts must implement this, since it has no default; the JS media call reports its results
 * through the callback, not a return value.
 */
package com.bytedance.ies.xbridge.base.runtime.depend

import android.content.Context
import com.bytedance.ies.xbridge.base.runtime.model.ChooseMediaParams

interface IHostMediaDepend {
    fun handleJsInvoke(
        context: Context,
        params: ChooseMediaParams,
        callback: IChooseMediaResultCallback
    )
}
