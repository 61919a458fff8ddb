/*
 * Holds the outcome of a certification request: the response constructor marks success and copies
 * the inner response's error message and status (0 when that inner response is null) into
 * inherited fields, while the other constructors mark failure.
 */
package com.ss.android.bytedcert.error

import com.ss.android.cert.manager.result.CertResponse

/**
 * 认证请求结果：成功时持有响应，失败时持有异常或消息
 */
class CertResponseException : BaseResponse {

    constructor(certResponse: CertResponse, message: String?) {
        this.response = certResponse
        errorMsg = certResponse.response?.errorMsg
        errorCode = certResponse.response?.status ?: 0
        this.message = message
        success = true
    }


    constructor(throwable: Throwable?, message: String?) {
        this.throwable = throwable
        this.message = message
        success = false
    }

    constructor(message: String?) {
        this.message = message
        success = false
    }

    var throwable: Throwable? = null

    var message: String? = null

    var response: CertResponse? = null
}
