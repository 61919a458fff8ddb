/*
 * Holds an HTTP request's method, headers, query, body and timeout as strings, and splits its URL
 * into host and path once at construction through UrlParser. Any params map is passed through
 * ZeusTransformUtils before it is stored.
 */
package com.ss.android.bytedcert.error

import com.ss.android.cert.manager.result.UrlParser
import com.volcengine.zeus.transform.ZeusTransformUtils

class HttpRequest(url: String?, val method: String?, val requestType: String? = null, val headers: String? = null,
                  val queryMap: String? = null, val postData: String? = null, val timeout: Long? = -1L) : BaseRequest() {

    val host: String?

    val path: String?

    var useCache: Boolean = false
    var bridgeRequest: Boolean = false
    var commonParams: Map<String, String>? = null

    var params: Map<String, String>? = null
        set(value) {
            // The cast is unchecked, so the map's key and value types are not verified at runtime.
            @Suppress("UNCHECKED_CAST")
            field = ZeusTransformUtils.wrapperContextForParams(value, Map::class.java,
                "com.bytedance.minigame.transfer.plugin") as Map<String, String>?
        }

    init {
        // The parser reads the inherited mUrl, not the constructor argument, so mUrl must be
        // assigned first.
        mUrl = url
        // parse url and get host path
        val urlP = UrlParser(mUrl).parse()
        host = urlP.baseUrl
        path = urlP.path
    }
}
