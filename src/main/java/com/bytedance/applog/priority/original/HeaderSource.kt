/*
 * Generic supplier interface whose load may be called more than once.
 */
package com.bytedance.applog.priority.original

/**
 * Loads a value on demand; LazyValue asks again while the value it gave is null.
 */
interface HeaderSource<T> {
    fun load(): T
}
