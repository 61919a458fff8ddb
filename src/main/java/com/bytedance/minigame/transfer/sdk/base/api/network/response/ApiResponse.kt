/*
 * Turns either a finished HTTP response or a thrown error into one result holding the status code,
 * non-blank headers, body, error text and log id. The response constructor keeps the body only on
 * success and, on failure, searches several sources for error text. The throwable constructor
 * takes the status from known HTTP exception types. isSuccessful checks the status code alone.
 */
package com.bytedance.minigame.transfer.sdk.base.api.network.response

import com.bytedance.frameworks.baselib.network.http.exception.HttpStatusException
import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException
import com.bytedance.retrofit2.Response2
import com.bytedance.retrofit2.b.Header

open class ApiResponse<T> {
    val headers: MutableList<Header> = ArrayList<Header>()
    val httpCode: Int

    val body: T?
    val errorMessage: String
    val logId: String

    constructor(response: Response2<T>) {
        httpCode = response.code()

        // Collects non-blank headers and returns the value of the last X-Tt-Logid header
        fun headersToMap(headers: List<Header>): String {
            var logIdValue = ""
            if (headers.isNotEmpty()) {
                for (header in headers) {
                    if (!header.getName().isNullOrBlank() && !header.value.isNullOrBlank()) {
                        this.headers.add(header)
                    }
                    if ("X-Tt-Logid".equals(header.getName(), true)) {
                        logIdValue = header.value ?: ""
                    }
                }
            }
            return logIdValue
        }

        headers.clear()
        // This call fills the headers list as a side effect. The X-Tt-Logid name match ignores
        // case, and a null header list counts as empty.
        val headersMap = headersToMap(response.getHeaders() ?: emptyList())
        body = if (response.isSuccessful()) {
            response.getBody()
        } else {
            null
        }

        errorMessage = if (response.isSuccessful()) {
            response.message() ?: ""
        } else {
            // Takes the first non-blank of error body, raw reason phrase, raw body, then message.
            // Any exception while reading yields empty text instead of failing construction.
            kotlin.runCatching {
                var errorString = ""
                if (errorString.isBlank()) {
                    errorString = kotlin.runCatching {
                        response.getErrorBody()?.openStream()?.bufferedReader()?.readText() ?: ""
                    }.getOrNull() ?: ""
                }
                if (errorString.isBlank()) {
                    errorString = response.getRawResponse()?.getReason() ?: ""
                }
                if (errorString.isBlank()) {
                    errorString = kotlin.runCatching {
                        response.getRawResponse()?.getBody()?.openStream()?.bufferedReader()?.readText()
                            ?: ""
                    }.getOrNull() ?: ""
                }
                if (errorString.isBlank()) {
                    errorString = response.message() ?: ""
                }
                errorString
            }.getOrNull() ?: ""
        }

        // Log id order: X-Tt-Logid header, then log_id of an AbsResponse body, then the raw response's X-Tt-Logid header,
        // else empty.
        logId = let {
            // For example, with no header value and an AbsResponse body whose log_id is "abc",
            // logId becomes "abc". A blank log_id falls through to the raw header.
            if (headersMap.isNullOrBlank() && body is AbsResponse) {
                val defVal = headersMap
                (body as AbsResponse).logId.ifBlank { defVal }
            } else {
                headersMap
            }
        }.ifBlank {
            response.getRawResponse()?.getFirstHeader("X-Tt-Logid")?.getValue() ?: ""
        }
    }

    constructor(throwable: Throwable) {
        // Any other throwable is reported as 500.
        httpCode =
            if (throwable is HttpStatusException) throwable.getStatusCode() else if (throwable is CronetIOException) throwable.getStatusCode() else 500

        headers.clear()
        body = null
        errorMessage = throwable.message ?: ""
        logId = ""
    }

    fun isSuccessful(): Boolean {
        // Only 2xx counts, so a 200 whose AbsResponse body has a nonzero err_no still passes here.
        return httpCode in 200..299
    }


    override fun toString(): String {
        return "ApiResponse(httpCode=$httpCode, headers=$headers, body=$body, errorMessage='$errorMessage', logId='$logId')"
    }


}
