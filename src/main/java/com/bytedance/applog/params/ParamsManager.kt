/*
 * Declares cp-data extraction per event and environment, debug toggling and teardown.
 */
package com.bytedance.applog.params

interface ParamsManager {

    fun extractCpData(event: String, envType: String?): String?

    fun setDebugMode(status:Boolean)

    fun destroy()


}
