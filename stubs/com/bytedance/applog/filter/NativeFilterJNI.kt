package com.bytedance.applog.filter

/**
 * Stand-in for the Java bridge into the native event filter library, which is absent: init
 * answers a failure code and every other call answers nothing, so the server filter stays off.
 */
object NativeFilterJNI {
    @JvmStatic
    fun nativeInitServerFilter(appId: String, dir: String): Int = -1

    @JvmStatic
    fun nativeSetServerFilterConfig(appId: String, config: String) {
    }

    @JvmStatic
    fun nativeIsServerFilterEmpty(appId: String): Boolean = true

    @JvmStatic
    fun nativeIsEventAllowed(appId: String, key: String): Boolean = true

    @JvmStatic
    fun nativeClearCache(appId: String) {
    }
}
