package com.android.ttcjpaysdk.base.utils

/**
 * A process-wide mutable string map that any caller can read or write.
 */
object ParamsCacheStore {
    var paramsMap: MutableMap<String, String> = mutableMapOf()
}
