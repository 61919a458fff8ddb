/*
 * Single-method callback that is handed a DownloadResponse through onRequest.
 */
package com.bytedance.ies.xbridge.base.runtime.support

import com.bytedance.ies.xbridge.base.runtime.network.DownloadResponse

interface RequestListener {
    fun onRequest(response: DownloadResponse)
}
