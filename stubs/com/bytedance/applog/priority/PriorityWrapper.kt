package com.bytedance.applog.priority

import com.bytedance.applog.log.LazyValue

/**
 * Stand-in for the wrapper of the native priority library, which is absent: its init task loads
 * nothing and answers false; RESULT_OK is what the native calls answer on success.
 */
object PriorityWrapper {
    const val RESULT_OK = 0

    @JvmField
    val initTask: LazyValue<Boolean> = object : LazyValue<Boolean>() {
        override fun create(vararg params: Any?): Boolean = false
    }
}
