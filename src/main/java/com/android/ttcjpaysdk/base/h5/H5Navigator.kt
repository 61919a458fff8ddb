/*
 * With no activity it does nothing. Otherwise an "h5" goto goes through the H5 module looked up in
 * CJPayServiceManager, and anything else through an ACTION_VIEW intent.
 */
package com.android.ttcjpaysdk.base.h5

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.android.ttcjpaysdk.base.PayHostInfo
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import com.android.ttcjpaysdk.base.service2.CJPayServiceManager
import com.android.ttcjpaysdk.base.service2.ICJPayH5Service

/**
 * Opens the page that a page names: "h5" in the kit's web page with the page's host info, any
 * other kind (a scheme) in the app that handles it.
 */
object H5Navigator {
    @JvmStatic
    fun openPage(activity: Activity?, gotoType: String, url: String, hostInfo: PayHostInfo?) {
        if (activity == null) return
        if (gotoType == "h5") {
            // If no H5 module is registered, the ?. makes this call do nothing.
            CJPayServiceManager.getInstance().getIService(ICJPayH5Service::class.java)?.startH5(
                H5ParamBuilder().setContext(activity).setUrl(url).setHostInfo(PayHostInfo.toJson(hostInfo)))
        } else {
            // When no app handles the link, startActivity throws. The exception is caught and
            // ignored, so nothing opens.
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
            }
        }
    }
}
