/*
 * Contract for counting named events, with a default amount of one, and for reporting errors under
 * a tag.
 */
package com.bytedance.applog.map.api

interface EventCounter {
    fun count(name: String, amount: Int = 1)
    fun reportError(tag: String, throwable: Throwable)
}
