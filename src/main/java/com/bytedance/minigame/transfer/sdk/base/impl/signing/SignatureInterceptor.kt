package com.bytedance.minigame.transfer.sdk.base.impl.signing

import com.bytedance.retrofit2.Response2
import com.bytedance.retrofit2.b.Header
import com.bytedance.retrofit2.intercept.Interceptor
import java.io.ByteArrayOutputStream

/**
 * Retrofit interceptor backed by the MetaSec mobSec SDK.
 *
 * 工作流程：
 * 1. 检查 URL 是否需要签名（按域名或 URL 参数判定）
 * 2. 若需要，读取请求体并连同 URL 调用 mobSec SDK 计算签名参数
 * 3. 将请求中尚不存在的签名参数作为 Header 注入新请求并向下传递
 */
object SignatureInterceptor : Interceptor {
    private const val signatureQuery = "minigame_need_signature=1"

    override fun proceed(chain: Interceptor.InterceptorChain?): Response2<*>? {
        if (chain == null) {
            return null
        }
        val request = chain.request() ?: return chain.proceed(null)
        val requestUrl = request.url.orEmpty()
        if (!requestUrl.needsSignature()) {
            return chain.proceed(request)
        }

        // The whole body is buffered in memory for hashing; a request without a body hashes an
        // empty array.
        val requestBody = ByteArrayOutputStream().use { output ->
            request.body?.writeTo(output)
            output.flush()
            output.toByteArray()
        }

        val finalHeaders = ArrayList(request.headers)
        // If hashing throws, the request still proceeds with only its original headers.
        runCatching {
            com.bytedance.mobsec.metasec.ml.MetaSecUtils.createClient("YOUR_METASEC_AID")
                ?.parse(requestUrl, requestBody)
                ?.forEach { (key, value) ->
                    if (!key.isNullOrBlank() && !value.isNullOrBlank() && request.getFirstHeader(key) == null) {
                        // Keys where getFirstHeader already returns a value keep that value; blank keys or
                        // values are skipped.
                        finalHeaders.add(Header(key, value))
                    }
                }
        }

        val modifiedRequest = request.newBuilder()
            .headers(finalHeaders)
            .build()

        return chain.proceed(modifiedRequest)
    }

    /** 基于域名或 URL 参数判断是否需要注入签名 */
    private fun String.needsSignature(): Boolean {
        return when {
            startsWith("https://minigame.service.example/") -> true
            // The query flag is a plain substring test anywhere in the URL.
            contains(signatureQuery) -> true
            else -> false
        }
    }
}
