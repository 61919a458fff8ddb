/*
 * A contract in which getExtraJson maps each key to its own JSON object.
 */
package com.android.ttcjpaysdk.base.h5.bridge

import org.json.JSONObject

/**
 * 提供H5页面的url和额外的JSON参数
 */
interface H5WebPage {

    fun getUrl(): String

    fun getExtraJson(): HashMap<String, JSONObject>
}
