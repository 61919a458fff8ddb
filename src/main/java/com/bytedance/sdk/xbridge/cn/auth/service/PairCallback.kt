/*
 * Declares a one-method callback that a lambda can implement, receiving two strings.
 */
package com.bytedance.sdk.xbridge.cn.auth.service

fun interface PairCallback{
    fun onPair(pkg:String,info:String): Unit
}
