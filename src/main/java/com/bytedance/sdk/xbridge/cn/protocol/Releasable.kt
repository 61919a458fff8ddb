/*
 * Marks bridge methods that hold resources to free when their finder is released.
 */
package com.bytedance.sdk.xbridge.cn.protocol

internal interface Releasable {
    fun release()
}
