/*
 * Callback pair for success, or failure with an integer error code.
 */
package com.android.ttcjpaysdk.base.service2

interface ICJExternalLivePluginCallback {
    fun onSuccess()
    fun onFail(errorCode: Int)
}
