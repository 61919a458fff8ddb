/*
 * Sends event JSON to the cashier event-upload endpoint through one shared reporter, as a request
 * whose response is ignored.
 */
package com.android.ttcjpaysdk.base.event

import android.text.TextUtils
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import com.android.ttcjpaysdk.base.settings.SettingsManager
import com.android.ttcjpaysdk.base.utils.CJPayParamsUtils
import org.json.JSONObject

class EventReporter private constructor() {

    fun uploadEvent(params: JSONObject) {
        var requestUrl = CJPayParamsUtils.getHostUrl() + "/gateway-cashier2/tp/cashier/event_upload"
        // A non-empty host from settings replaces the default host URL and always gets an https
        // prefix.
        if (!TextUtils.isEmpty(SettingsManager.getInstance().getHost())) {
            requestUrl = "https://" + SettingsManager.getInstance().getHost() + "/gateway-cashier2/tp/cashier/event_upload"
        }

        // The whole params object is serialized into one string argument, and the other arguments
        // are passed empty.
        val requestParams = CJPayParamsUtils.buildRequestParams("", params.toString(), "", "")
        val headers = CJPayParamsUtils.buildRequestHeaders(requestUrl, "", emptyMap())
        CJPayNetworkClient.sendRequest(requestUrl, requestParams, headers, NoOpCallback())
    }

    companion object {
        private val instance: Lazy<EventReporter> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EventReporter() }
        
        /**
         * 获取单例实例
         * 使用 lazy(SYNCHRONIZED) 线程安全地延迟初始化
         */
        fun getInstance(): EventReporter {
            return instance.value
        }
    }
}
