/*
 * A null url, or a missing host on either side, gives false.
 */
package com.android.ttcjpaysdk.base.h5

import android.net.Uri
import com.android.ttcjpaysdk.base.utils.CJPayParamsUtils

/**
 * Whether a url is the kit's own (its gateway's host or a subdomain of it, over https), so that
 * it may have the kit's cookie and its files.
 */
object WhiteUrlChecker {
    @JvmStatic
    fun isWhiteUrl(url: String?): Boolean {
        val uri = Uri.parse(url ?: return false)
        val host = uri.host ?: return false
        val own = Uri.parse(CJPayParamsUtils.getHost()).host ?: return false
        // With gateway host h, https on h or a.h passes, http on h fails, and xh fails because a
        // subdomain needs the dot.
        return "https" == uri.scheme && (host == own || host.endsWith(".$own"))
    }
}
