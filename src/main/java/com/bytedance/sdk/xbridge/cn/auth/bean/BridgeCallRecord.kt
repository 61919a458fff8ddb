/*
 * Records a bridge's last call time and a call count defaulting to one.
 */
package com.bytedance.sdk.xbridge.cn.auth.bean

data class BridgeCallRecord(val lastCallTimeStamp: Long?, val callTimes : Int = 1)
