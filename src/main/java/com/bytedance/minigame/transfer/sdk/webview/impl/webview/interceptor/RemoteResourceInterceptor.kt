/*
 * Re-fetches page requests through the SDK NetworkManager while a debug environment flag is on,
 * adding environment query parameters to each URL. The server's status, headers and body are
 * copied into a WebResourceResponse. shouldInterceptRequest checks the thread, the flags, the
 * scheme, the resource type and the method before it calls appendDebugParams and fetches
 * synchronously. It then takes the MIME type and charset from resolveContentType and parseCharset.
 * Returning null at any check, or on any error, hands the request back to the WebView's own
 * loader.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.webview.interceptor

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.bytedance.minigame.transfer.sdk.api.debug.DebugManager
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.SafeJsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.UrlUtils
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager
import com.bytedance.minigame.transfer.sdk.webview.api.intercept.WebResourceInterceptor
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.Locale

class RemoteResourceInterceptor : WebResourceInterceptor {

    companion object {
        private const val CONTENT_TYPE = "Content-Type"
    }

    // Re-fetches page resources through the SDK network stack while a BOE or PPE debug environment is active.
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // The fetch below runs synchronously through execute(), so requests arriving on the main
        // thread are passed through instead of blocking it.
        if (MainThreadHelper.isMainThread()) {
            return null
        }
        if (!DebugManager.isBoeOpen && !DebugManager.isPpeOpen) {
            return null
        }
        return try {
            val scheme = request?.url?.scheme.orEmpty()
            if (!scheme.equals("http", ignoreCase = true) && !scheme.equals("https", ignoreCase = true)) {
                return null
            }

            val path = request?.url?.path.orEmpty()
            val requestHeaders = request?.requestHeaders ?: emptyMap()
            val accept = findHeader(requestHeaders, "Accept").orEmpty()

            // Only script, stylesheet and HTML paths qualify, matched without regard to case and
            // on the path alone, so query strings don't matter: /app/Main.JS qualifies and
            // /img/a.png does not.
            val lowerPath = path.lowercase(Locale.ROOT)
            val isResourcePath = lowerPath.endsWith(".js") ||
                lowerPath.endsWith(".css") ||
                lowerPath.endsWith(".html") ||
                lowerPath.endsWith(".htm")
            // A main-frame navigation whose Accept header lists text/html also qualifies even
            // without an extension, such as a bare /.
            val isMainFrameHtml = request?.isForMainFrame == true && accept.contains("text/html", ignoreCase = true)

            if (!isResourcePath && !isMainFrameHtml) {
                return null
            }
            // Only GET is replayed, since WebResourceRequest exposes no request body to forward.
            if (request == null || request.method?.equals("GET", ignoreCase = true) != true) {
                return null
            }

            var url = request.url?.toString().orEmpty()
            url = appendDebugParams(url)
            val extraHeaders = requestHeaders.toMutableMap()
            val networkManager = ServiceLocator.getService(NetworkManager::class.java)
                ?: return null
            val networkApi = networkManager.getNetworkApi()
                ?: return null
            val response = networkApi.getTypedInput(url, true, extraHeaders, mutableMapOf()).execute()
            // Entries with a null or blank name or value are dropped, and a later header with the
            // same name overwrites an earlier one.
            val filteredHeaders = linkedMapOf<String, String>()
            response.headers?.forEach { header ->
                val name = header?.name
                val value = header?.value
                if (!name.isNullOrBlank() && !value.isNullOrBlank()) {
                    filteredHeaders[name] = value
                }
            }
            val contentTypeHeader = filteredHeaders.entries
                .firstOrNull { it.key.equals(CONTENT_TYPE, ignoreCase = true) }
                ?.value
                .orEmpty()
            val mimeType = resolveContentType(path, contentTypeHeader)
            // For example, text/html; charset=GBK gives GBK, and otherwise utf-8 is used.
            val encoding = SafeJsonUtils.getNonBlankOr(parseCharset(contentTypeHeader)) { "utf-8" }
            // The whole body is buffered in memory, so the network stream is already closed when
            // the WebView reads the response.
            val bodyBytes = readBytesOrEmpty(response.body?.openStream())
            val bodyStream = ByteArrayInputStream(bodyBytes)
            // The status-code constructor of WebResourceResponse rejects an empty reason phrase,
            // so a blank one becomes OK.
            val reasonPhrase = SafeJsonUtils.getNonBlankOr(response.rawResponse?.reason) { "OK" }

            WebResourceResponse(
                mimeType,
                encoding,
                response.code(),
                reasonPhrase,
                filteredHeaders,
                bodyStream,
            )
        } catch (_: Throwable) {
            null
        }
    }

    private fun filterHopByHopHeaders(headers: Map<String, String>): Map<String, String> {
        val filtered = linkedMapOf<String, String>()
        val hopByHopHeaders = setOf(
            "connection",
            "proxy-connection",
            "keep-alive",
            "transfer-encoding",
            "content-length",
            "content-encoding",
            "te",
            "trailer",
            "upgrade",
        )
        headers.forEach { (key, value) ->
            val trimmedKey = key.trim()
            val trimmedValue = value.trim()
            if (trimmedKey.isBlank() || trimmedValue.isBlank()) return@forEach
            if (hopByHopHeaders.contains(trimmedKey.lowercase(Locale.ROOT))) return@forEach
            filtered[trimmedKey] = trimmedValue
        }
        return filtered
    }

    /**
     * A null stream or a failed read gives an empty array, and use closes the stream on both
     * paths.
     */
    private fun readBytesOrEmpty(stream: InputStream?): ByteArray {
        if (stream == null) return ByteArray(0)
        return try {
            stream.use { it.readBytes() }
        } catch (_: Throwable) {
            ByteArray(0)
        }
    }

    /**
     * BOE takes precedence over PPE when both are on. The query string that UrlUtils builds from
     * x-use-boe or x-use-ppe plus x-tt-env is appended after ? when the URL has none, otherwise
     * after &. Any error returns the URL unchanged.
     */
    private fun appendDebugParams(url: String): String {
        return try {
            val debugHeaders = linkedMapOf<String, String>()
            if (DebugManager.isBoeOpen) {
                debugHeaders["x-use-boe"] = "1"
                debugHeaders["x-tt-env"] = DebugManager.boeEnv
            } else if (DebugManager.isPpeOpen) {
                debugHeaders["x-use-ppe"] = "1"
                debugHeaders["x-tt-env"] = DebugManager.ppeEnv
            }
            if (debugHeaders.isEmpty()) return url
            val builder = StringBuilder(url)
            if (url.indexOf("?") < 0) {
                builder.append("?")
            } else {
                builder.append("&")
            }
            builder.append(UrlUtils.buildQueryString(debugHeaders.entries.map { it.key to it.value }))
            builder.toString()
        } catch (_: Throwable) {
            url
        }
    }

    /**
     * A non-blank header wins, cut to its lower-cased media type, so Text/HTML; charset=UTF-8
     * gives text/html. Otherwise the path extension chooses, and the default is text/plain.
     */
    private fun resolveContentType(path: String, contentType: String): String {
        val normalized = contentType.lowercase(Locale.ROOT)
        val lowerPath = path.lowercase(Locale.ROOT)
        return when {
            normalized.isNotBlank() -> normalized.substringBefore(';').trim()
            lowerPath.endsWith(".js") -> "application/javascript"
            lowerPath.endsWith(".css") -> "text/css"
            lowerPath.endsWith(".html") || lowerPath.endsWith(".htm") -> "text/html"
            else -> "text/plain"
        }
    }

    /**
     * Returns the first non-blank value of a charset= part, matched without regard to case and
     * kept as written, so text/css; Charset=ISO-8859-1 gives ISO-8859-1. A blank header or no
     * match gives utf-8.
     */
    private fun parseCharset(contentType: String): String {
        if (contentType.isBlank()) return "utf-8"
        contentType.split(';').forEach { part ->
            val token = part.trim()
            if (token.startsWith("charset=", ignoreCase = true)) {
                val value = token.substringAfter('=', "").trim()
                if (value.isNotBlank()) return value
            }
        }
        return "utf-8"
    }

    /**
     * HTTP header names are case-insensitive, so the first entry matching in any case wins.
     */
    private fun findHeader(headers: Map<String, String>, name: String): String? {
        return headers.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value
    }
}
