package com.bytedance.sdk.xbridge.cn.registry.core

/**
 * XBridge 方法接口，定义方法名称、访问权限、兼容性以及调用入口。
 */
interface IDLXBridgeMethod {

    /**
     * Result codes. Failures are negative and success, partial and processing are zero or above.
     * The bridge-level codes start at -1000 so they never collide with method codes.
     */
    companion object {
        const val CODE_SUCCESS = 0
        const val CODE_PARTIAL = 1
        const val CODE_PROCESSING = 2
        const val CODE_FAILED = -1
        const val CODE_CANCELLED = -2
        const val CODE_TIMEOUT = -3
        const val CODE_NO_PERMISSION = -5
        const val CODE_UNSUPPORTED = -6
        const val CODE_INVALID_PARAM = -7
        const val CODE_NOT_IMPLEMENTED = -8
        const val CODE_INTERNAL_ERROR = -9
        const val CODE_BRIDGE_ERROR = -1000
        const val CODE_METHOD_NOT_FOUND = -1001
        const val CODE_CONTEXT_LOST = -1002
        const val CODE_NETWORK_ERROR = -1003
        const val KEY_CODE = "code"
        const val KEY_MSG = "msg"
        const val KEY_DATA = "data"
    }

    /**
     * 回调接口
     */
    interface ResultCallback {
        /**
         * The result is a string-keyed map whose values may be null.
         */
        fun onResult(result: Map<String, Any?>)
    }

    /**
     * 返回方法名称
     */
    val name: String

    /**
     * 返回方法访问权限，默认返回 PRIVATE
     *
     * @see Access
     */
    val access: Access
        get() = Access.PRIVATE

    /**
     * Whether the method runs on the calling thread; others run on the bridge's executor
     */
    val isSync: Boolean
        get() = false

    /**
     * 返回方法兼容性，默认返回 InCompatible
     *
     * @see Compatibility
     */
    fun getCompatibility(): Compatibility {
        return Compatibility.InCompatible
    }

    /**
     * 返回方法是否支持
     */
    fun isSupported(): Boolean

    /**
     * 调用方法
     *
     * @param bridgeContext Bridge 上下文
     * @param params 方法参数
     * @param callback 结果回调
     */
    operator fun invoke(
        bridgeContext: BridgeContext,
        params: Map<String, Any?>,
        callback: ResultCallback
    )

    /**
     * 兼容性常量
     */
    enum class Compatibility(val value: Boolean) {
        // value gives the Boolean form of each constant; it is true only for Compatible.
        Compatible(true),
        InCompatible(false),
    }

    /**
     * 访问类型常量
     */
    enum class Access(val value: String) {
        PUBLIC("public"),
        /**
         * The constant name PROTECT differs from its string "protected". Match strings against
         * value, not against name.
         */
        PROTECT("protected"),
        PRIVATE("private"),
        SECURE("secure")
    }
}
