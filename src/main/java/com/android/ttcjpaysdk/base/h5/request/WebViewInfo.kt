/*
 * The constructor builds url by appending queryParams to the given uri. fullpageMode, animType and
 * hostBackUrl come only from the uri's own query, read through queryParamOf, which treats opaque
 * uris as having none. The remaining fields start empty for callers to set.
 */
package com.android.ttcjpaysdk.base.h5.request

import android.net.Uri
import java.io.Serializable

/**
 * A page to open in the H5 container: its url with the given query parameters added, and how it
 * shows. The link's own "fullpage" parameter makes it a full page (0 or 2 fade in, 1 slides in)
 * and its "anim_type" picks whether it animates (1, the default).
 */
open class WebViewInfo(uri: Uri, queryParams: Map<String, String>?) : Serializable {
    @JvmField
    var url: String = uri.buildUpon().apply {
        queryParams?.forEach { (key, value) -> appendQueryParameter(key, value) }
    }.build().toString()

    @JvmField
    var fullpageMode: Int = queryParamOf(uri, "fullpage")?.toIntOrNull() ?: -1

    @JvmField
    var animType: Int = queryParamOf(uri, "anim_type")?.toIntOrNull() ?: 1

    @JvmField
    var hostBackUrl: String? = queryParamOf(uri, "host_back_url")

    @JvmField
    var keepOriginalQuery: Boolean = false

    @JvmField
    var requestType: String? = null

    @JvmField
    var formData: String? = null

    @JvmField
    var rifleMegaObject: String? = null

    @JvmField
    var rifleMegaObjectId: String? = null

    @JvmField
    var isFromBanner: Boolean = false

    @JvmField
    var callbackId: Int = -1

    /**
     * -1, the value for an absent or non-numeric fullpage, means not full page, while 0, 1 and 2
     * all count as full page.
     */
    fun isFullpage(): Boolean = fullpageMode >= 0
}

private fun queryParamOf(uri: Uri, key: String): String? =
    if (uri.isHierarchical) uri.getQueryParameter(key) else null
