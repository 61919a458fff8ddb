/*
 * Host-side hooks for live-plugin availability, adding network parameters to a URL (isApi defaults
 * to true), and schema routing.
 */
package com.android.ttcjpaysdk.base.service2

import android.app.Activity

interface ICJPayHostService : ICJPayService {
    fun isLivePluginAvailable(): Boolean

    fun networkParamsLoadToUrl(url: String?, isApi: Boolean = true): String?

    fun openSchemaRouter(schema: String?, activity: Activity? = null): Boolean
}
