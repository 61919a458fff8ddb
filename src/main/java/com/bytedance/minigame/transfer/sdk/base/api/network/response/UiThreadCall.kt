/*
 * Default call that performs no request. enqueue posts to the UI thread a failure built from the
 * global network error hint, which becomes a 500 ApiResponse with no body.
 */
package com.bytedance.minigame.transfer.sdk.base.api.network.response

import com.bytedance.minigame.transfer.sdk.base.api.settings.GlobalConfig
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper

open class UiThreadCall<T> : AsyncCall<T> {
    override fun enqueue(result: AsyncCall.Callback<T>) {
        MainThreadHelper.postOnUiThread {
            result.onResponse(
                ApiResponse(
                    RuntimeException(
                        GlobalConfig.getInstance()
                            .getNetworkErrorHint()
                    )
                )
            )
        }
    }
}
