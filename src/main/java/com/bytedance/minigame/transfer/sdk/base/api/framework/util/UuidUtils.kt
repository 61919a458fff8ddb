/*
 * Builds random UUID strings, optionally followed by a hyphen and a suffix: the caller's text,
 * wall-clock milliseconds, or the System.nanoTime counter.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import java.util.UUID

object UuidUtils {

    fun getUUID(): String {
        return UUID.randomUUID().toString()
    }

    fun generateUuidWithSuffix(
        suffix: String,
    ): String {
        return "${getUUID()}-$suffix"
    }

    fun generateUuidWithMillis(): String {
        return "${getUUID()}-${System.currentTimeMillis()}"
    }

    fun generateUuidWithNanos(): String {
        return "${getUUID()}-${System.nanoTime()}"
    }
}
