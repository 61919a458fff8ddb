/*
 * Builds login outcomes as Result values: a success wrapping the AccountInfo, or a cancellation
 * failure with the fixed code 101000 and a fixed message.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.login.result

import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo
import com.bytedance.minigame.transfer.sdk.api.callback.Result

internal object LoginResults {

    fun toSuccess(userInfo: AccountInfo) = Result.success(userInfo)

    fun toCancelled(): Result<AccountInfo> = Result.fail<AccountInfo>(
        101000,
        "\u53d6\u6d88\u767b\u5f55"
    )
}
