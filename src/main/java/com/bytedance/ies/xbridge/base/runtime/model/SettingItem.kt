/*
 * Pairs a fixed setting key with its SettingValueType; the mutable string value is assigned after
 * construction.
 */
package com.bytedance.ies.xbridge.base.runtime.model

class SettingItem (val key: String, val type: SettingValueType) {
    var value: String = ""
}
