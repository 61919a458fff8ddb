package com.bytedance.sdk.xbridge.cn.auth

import com.bytedance.sdk.xbridge.cn.auth.bean.BridgeInfo

/**
 * Judges a Lynx page's call of a bridge method from the call's data; the Lynx container hands it in.
 */
interface AuthVerifier {
    fun verify(bridgeInfo: BridgeInfo, data: String): Boolean
}
