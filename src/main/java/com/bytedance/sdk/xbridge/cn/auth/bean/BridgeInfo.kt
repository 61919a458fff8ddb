/*
 * Pairs a bridge name with its auth level, which defaults to "private".
 */
package com.bytedance.sdk.xbridge.cn.auth.bean

data class BridgeInfo(val bridgeName: String, val auth : String = "private")
