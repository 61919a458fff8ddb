/*
 * Resumes a continuation with a successful result after wrapping it through ZeusTransformUtils. As
 * with any continuation, it must be resumed only once.
 */
package com.bytedance.minigame.transfer.sdk.permission.settings

import com.volcengine.zeus.transform.ZeusTransformUtils
import kotlin.Result
import kotlin.coroutines.Continuation

internal fun <T> Continuation<in T>.resume(result: T) {
    val transformThis = ZeusTransformUtils.wrapperContextForParams(this, Continuation::class.java, "com.bytedance.minigame.transfer.plugin")
    @Suppress("UNCHECKED_CAST")
    (transformThis as Continuation<T>).resumeWith(Result.success(result))
}
