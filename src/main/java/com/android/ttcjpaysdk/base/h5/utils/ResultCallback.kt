/*
 * Receives a prefetched response, or null when none was stored.
 */
package com.android.ttcjpaysdk.base.h5.utils

import org.json.JSONObject

interface ResultCallback {
    fun onResult(data: JSONObject?)
}
