/*
 * Turns a custom-scheme URL that carries an absolute path in its query string into a stream over
 * that local file, so a WebView can load it. buildFileUrl writes such URLs and
 * shouldInterceptRequest reads them back, and both use the same scheme, host and parameter
 * constants. A mismatch, a restricted file or any thrown error gives null, which leaves the
 * request to the WebView.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.webview.interceptor

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.FileAccessChecker
import com.bytedance.minigame.transfer.sdk.webview.api.intercept.WebResourceInterceptor
import java.io.File
import java.io.FileInputStream

class LocalFileInterceptor : WebResourceInterceptor {
    // Serves files addressed as minigamesdkfile://local.file?path=<absolute path>
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return try {
            val url = request?.url ?: return null
            val scheme = url.scheme ?: return null
            val host = url.host ?: return null
            val path = url.getQueryParameter(QUERY_PARAM_PATH) ?: return null
            if (scheme != LOCAL_FILE_SCHEME || host != LOCAL_FILE_HOST || path.isBlank()) return null
            // canonicalFile resolves relative segments and symbolic links first, so the
            // restriction check below sees the real target path.
            val file = File(path).canonicalFile
            if (FileAccessChecker.isRestricted(file)) return null
            WebResourceResponse("", "", FileInputStream(file))
        } catch (throwable: Throwable) {
            null
        }
    }

    companion object {
        private const val LOCAL_FILE_SCHEME = "minigamesdkfile"
        private const val LOCAL_FILE_HOST = "local.file"
        private const val QUERY_PARAM_PATH = "path"

        /**
         * The Uri builder percent-encodes the path, while the fallback string inserts it raw.
         */
        fun buildFileUrl(path: String): String {
            return try {
                Uri.parse("$LOCAL_FILE_SCHEME://$LOCAL_FILE_HOST")
                    .buildUpon()
                    .appendQueryParameter(QUERY_PARAM_PATH, path)
                    .build()
                    .toString()
            } catch (throwable: Throwable) {
                "$LOCAL_FILE_SCHEME://$LOCAL_FILE_HOST?$QUERY_PARAM_PATH=$path"
            }
        }
    }
}
