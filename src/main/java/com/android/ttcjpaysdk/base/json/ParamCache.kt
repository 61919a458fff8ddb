/*
 * Caches the first creator result, and later calls ignore their argument.
 */
package com.android.ttcjpaysdk.base.json

open class ParamCache<T,A>(private val creator:(A)->T){
    private var value:T? = null
    fun get(arg:A):T = value ?: synchronized(this){ value ?: creator(arg).also { value = it } }
}
