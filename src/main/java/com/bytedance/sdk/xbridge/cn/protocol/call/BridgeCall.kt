/*
 * Base record for one bridge invocation that holds its timing, its parameters and its result in a
 * subclass-chosen data type, plus status, code and message. Each call gets a random UUID as its
 * id.
 */
package com.bytedance.sdk.xbridge.cn.protocol.call

import com.bytedance.sdk.xbridge.core.PlatformType
import java.util.UUID

abstract class BridgeCall<DATATYPE>(val methodName: String) {

    // base info
    var startTime: Long = System.currentTimeMillis()
    var finishTime: Long? = null
    var isSuccess: Boolean = false
    val id = UUID.randomUUID().toString()

    // params & data
    abstract val params: DATATYPE
    var data: String = ""

    // result
    abstract val result: DATATYPE
    val createTime = System.currentTimeMillis()
    var updateTime = System.currentTimeMillis()

    // resultCode
    var code: Int = -1000

    /**
     * The default text shows that the message was read before a callback set it.
     */
    var message: String = "Get message before callback"

    abstract val platformType: PlatformType

    abstract val url: String

}
