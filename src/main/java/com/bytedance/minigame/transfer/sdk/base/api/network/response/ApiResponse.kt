package com.bytedance.minigame.transfer.sdk.base.api.network.response

import com.bytedance.frameworks.baselib.network.http.exception.d_2
import com.bytedance.frameworks.baselib.network.http.cronet.impl.c_2
import com.bytedance.retrofit2.ap
import com.bytedance.retrofit2.b.b_2

open class ApiResponse<T> {
    val headers: MutableList<b_2> = ArrayList<b_2>()
    val httpCode: Int

    val body: T?
    val errorMessage: String
    val logId: String

    constructor(response: ap<T>) {
        httpCode = response.code()

        // Collects non-blank headers and returns the value of the last X-Tt-Logid header
        fun headersToMap(headers: List<b_2>): String {
            var logIdValue = ""
            if (headers.isNotEmpty()) {
                for (header in headers) {
                    // Headers with a blank name or value are left out of headers.
                    if (!header.getName().isNullOrBlank() && !header.value.isNullOrBlank()) {
                        this.headers.add(header)
                    }
                    // Matched case-insensitively, and a later X-Tt-Logid header overwrites an
                    // earlier one, even if its value is blank.
                    if ("X-Tt-Logid".equals(header.getName(), true)) {
                        logIdValue = header.value ?: ""
                    }
                }
            }
            return logIdValue
        }

        headers.clear()
        val headersMap = headersToMap(response.Wx() ?: emptyList())
        body = if (response.isSuccessful()) {
            response.bdN()
        } else {
            null
        }

        errorMessage = if (response.isSuccessful()) {
            response.message() ?: ""
        } else {
            // Each source is tried in turn until one is non-blank; any exception gives an empty
            // message instead of failing construction.
            kotlin.runCatching {
                var errorString = ""
                if (errorString.isBlank()) {
                    errorString = kotlin.runCatching {
                        response.bdO()?.aEp()?.toString() ?: ""
                    }.getOrNull() ?: ""
                }
                if (errorString.isBlank()) {
                    errorString = response.bdM()?.bed() ?: ""
                }
                if (errorString.isBlank()) {
                    errorString = kotlin.runCatching {
                        response.bdM()?.bee()?.aEp()?.toString()
                            ?: ""
                    }.getOrNull() ?: ""
                }
                if (errorString.isBlank()) {
                    errorString = response.message() ?: ""
                }
                errorString
            }.getOrNull() ?: ""
        }

        // Log id order: X-Tt-Logid header, then log_id of an AbsResponse body, then bdM()?.bef(),
        // else empty.
        logId = let {
            if (headersMap.isNullOrBlank() && body is AbsResponse) {
                val defVal = headersMap
                (body as AbsResponse).logId.ifBlank { defVal }
            } else {
                headersMap
            }
        }.ifBlank {
            response.bdM()?.bef() ?: ""
        }
    }

    constructor(throwable: Throwable) {
        // Exceptions of other types count as 500, so isSuccessful() returns false for them.
        httpCode =
            if (throwable is d_2) throwable.vO() else if (throwable is c_2) throwable.vO() else 500

        headers.clear()
        body = null
        errorMessage = throwable.message ?: ""
        logId = ""
    }

    fun isSuccessful(): Boolean {
        // Only 2xx codes count; the body's err_no is checked separately through AbsResponse.
        return httpCode in 200..299
    }


    override fun toString(): String {
        return "ApiResponse(httpCode=$httpCode, headers=$headers, body=$body, errorMessage='$errorMessage', logId='$logId')"
    }


}
