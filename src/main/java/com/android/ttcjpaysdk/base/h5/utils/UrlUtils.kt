/*
 * Offers URL helpers: one appends URL-encoded query parameters to a GET URL, and one tests whether
 * a URL's host is exactly wx.tenpay.com.
 */
package com.android.ttcjpaysdk.base.h5.utils

import android.net.Uri
import android.text.TextUtils
import java.net.URLEncoder

object UrlUtils {
    
    /**
     *  拼接get请求url参数
     */
    @JvmStatic
    fun appendQueryParams(url: String?, params: Map<String, String>): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        
        val urlBuilder = StringBuilder(url)
        // Uses "&" when a query already exists, otherwise "?". Every pair ends with "&", and the
        // last character is then cut. For example, "a.com" with {x:"1 2"} gives "a.com?x=1+2", and
        // empty params give back "a.com". Keys are not encoded.
        if (url!!.contains("?")) {
            urlBuilder.append("&")
        } else {
            urlBuilder.append("?")
        }
        return try {
            for ((key, value) in params) {
                val encodedValue = URLEncoder.encode(value, "UTF-8")
                urlBuilder.append(key).append("=").append(encodedValue).append("&")
            }
            urlBuilder.substring(0, urlBuilder.length - 1)
        } catch (e: Exception) {
            url
        }
    }
    
    @JvmStatic
    fun isWxTenpayUrl(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        } else {
            val uri = Uri.parse(url)
            // Exact string match, so subdomains do not count.
            return uri?.host == "wx.tenpay.com"
        }
    }
}
