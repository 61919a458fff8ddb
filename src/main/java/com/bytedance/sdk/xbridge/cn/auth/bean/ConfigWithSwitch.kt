/*
 * Bundles auth config beans keyed by string with one set of switch settings.
 */
package com.bytedance.sdk.xbridge.cn.auth.bean

data class ConfigWithSwitch(
    val contentV2: Map<String,LynxAuthConfigBean>,
    val settings: LynxAuthSwitch)
