/*
 * Supplies the one-element tag list shared by the DAO's log calls.
 */
package com.bytedance.applog.params.cache

object ParamsLogTag {
    private val TAG = listOf("ParamsExtractDao")

    fun getTag(): List<String> {
        return TAG
    }
}
