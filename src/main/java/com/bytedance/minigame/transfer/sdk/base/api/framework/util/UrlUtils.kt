/*
 * Reads and builds URL query strings. Reading parses with android.net.Uri and returns an empty
 * string or map when the input is blank or cannot be parsed. Writing percent-encodes each name and
 * value, joins them with = and &, and appendQueries puts the result after ? or & depending on
 * whether the URL already has a query.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import android.net.Uri
import java.net.URLEncoder

object UrlUtils {

    private const val QUERY_SEPARATOR = "&"
    private const val KEY_VALUE_SEPARATOR = "="
    private const val QUERY_START = "?"

    fun getQueryParameter(url: String, queryName: String): String {
        if (url.isBlank()) return ""
        return try {
            // Uri returns the decoded value, and a missing name gives null, which becomes an empty
            // string. Opaque URIs such as mailto: throw here, and the catch returns an empty
            // string.
            Uri.parse(url).getQueryParameter(queryName).orEmpty()
        } catch (t: Throwable) {
            ""
        }
    }

    fun getQueryParameters(url: String): Map<String, String> {
        val map = mutableMapOf<String, String>()
        if (url.isBlank()) return map
        try {
            val uri = Uri.parse(url)
            uri.queryParameterNames?.forEach { name ->
                if (!name.isNullOrBlank()) {
                    // For a repeated name, getQueryParameter returns only the first value, so each
                    // key maps to a single value.
                    uri.getQueryParameter(name)?.let { value ->
                        map[name] = value
                    }
                }
            }
        } catch (t: Throwable) {
            // ignore
        }
        return map
    }

    fun appendQueryParameter(url: String, queryName: String, queryValue: String): String {
        return appendQueries(url, listOf(queryName to queryValue))
    }

    fun appendQueries(
        url: String,
        queries: List<Pair<String, String>>,
    ): String {
        if (url.isBlank() || queries.isEmpty()) return url
        val stringBuilder = StringBuilder(url)
        if (url.indexOf(QUERY_START) < 0) {
            stringBuilder.append(QUERY_START)
        } else {
            stringBuilder.append(QUERY_SEPARATOR)
        }
        stringBuilder.append(buildQueryString(queries))
        return stringBuilder.toString()
    }

    fun buildQueryString(queries: List<Pair<String, String>>): String {
        val stringBuilder = StringBuilder()

        queries.forEach { (name, value) ->
            val encodedKey = urlEncode(name)
            val encodedValue = urlEncode(value)

            // The & separator goes before every pair except the first.
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append(QUERY_SEPARATOR)
            }

            stringBuilder
                .append(encodedKey)
                .append(KEY_VALUE_SEPARATOR)
                .append(encodedValue)
        }
        return stringBuilder.toString()
    }

    fun urlEncode(content: String): String {
        return try {
            // Form encoding turns a space into + and & into %26, so "a b&c" becomes "a+b%26c".
            URLEncoder.encode(content, "UTF-8")
        } catch (t: Throwable) {
            content
        }
    }

}
