/*
 * Runs one prefetch request for an H5 page when PrefetchCache has an item registered for the given
 * path and host. It fills the item's request JSON with values from the query map, then posts it
 * either as a JSON body or as a form. Progress is tracked in PrefetchCache under the key
 * type+path+host. The status entry is set to false before sending and set to true when a response
 * arrives, and a successful response is also stored in the data cache. ResultPoller waits on that
 * status entry to hand the result to a caller.
 */
package com.android.ttcjpaysdk.base.h5.utils

import android.text.TextUtils
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import com.android.ttcjpaysdk.base.network.JsonCallback
import com.android.ttcjpaysdk.base.utils.CJPayParamsUtils
import org.json.JSONObject

class ApiRequestTask(val type: String, val path: String?, private val queryMap: HashMap<String, String?>, private val host: String?) : Runnable {
    override fun run() {
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(host)) {
            // Plain concatenation: type "GET", path "/pay" and host "a.com" give the key
            // "GET/paya.com".
            val cacheKey = type + path + host
            val prefetchItem = PrefetchCache.findPrefetchItem(path, host)
            if (prefetchItem != null) {
                if (prefetchItem.dataJson != null) {
                    // Registering the key first matters because the callbacks write only while the
                    // key is present. If the entry is gone when the response arrives, the result
                    // is dropped.
                    PrefetchCache.prefetchStatusCache[cacheKey] = false
                    val callback = object : JsonCallback {
                        override fun onSuccess(jsonObject: JSONObject) {
                            if (PrefetchCache.prefetchStatusCache.containsKey(cacheKey)) {
                                PrefetchCache.prefetchStatusCache[cacheKey] = true
                                PrefetchCache.prefetchDataCache[cacheKey] = jsonObject
                            }
                        }

                        override fun onFailure(jsonObject: JSONObject?) {
                            if (PrefetchCache.prefetchStatusCache.containsKey(cacheKey)) {
                                PrefetchCache.prefetchStatusCache[cacheKey] = true
                            }
                        }

                    }
                    for (paramReplacement in prefetchItem.dataFieldList) {
                        // Paths with one segment put queryMap[key] at the top level under the
                        // item's key. The path "biz_content.x" puts queryMap["x"] into the nested
                        // biz_content object. Any other shape is skipped. With org.json, a missing
                        // query value (null) removes that field.
                        val replacePath = paramReplacement.path.split(".")
                        if (replacePath.size == 1) {
                            prefetchItem.dataJson?.put(paramReplacement.key, queryMap[paramReplacement.key])
                        } else if (replacePath.size == 2 && replacePath[0] == "biz_content") {
                            val biz_content = prefetchItem.dataJson?.optJSONObject("biz_content")
                            biz_content?.put(replacePath[1], queryMap[replacePath[1]])
                        }
                    }
                    // The form branch converts the JSON into parameters and headers keyed by its
                    // "method" field.
                    if (prefetchItem.dataType == "JSON") {
                        CJPayNetworkClient.postJson(prefetchItem.api, null, HashMap<String, String>(), prefetchItem.dataJson.toString(), callback)
                    } else {
                        CJPayNetworkClient.postForm(prefetchItem.api, PrefetchCache.toParamMap(prefetchItem.dataJson!!.optString("method"), prefetchItem.dataJson!!), CJPayParamsUtils.buildHeaderMap(prefetchItem.api, prefetchItem.dataJson!!.optString("method"), null), callback)
                    }
                }

            }
        }
    }
}
