/*
 * Collects cancelable requests so that detachView can cancel them all at once. Null requests are
 * ignored. cancelRequest cancels the requests in the order they were added, then clears the list,
 * so a repeated call cancels nothing.
 */
package com.android.ttcjpaysdk.base.mvp

import com.android.ttcjpaysdk.base.network.Cancelable

open class RequestModel {

    private val requests = ArrayList<Cancelable>()

    fun addRequest(request: Cancelable?) {
        request?.let {

            requests.add(it)
        }
    }

    fun cancelRequest() {
        for (request in requests) {
            request.cancel()
        }
        requests.clear()
    }
}
