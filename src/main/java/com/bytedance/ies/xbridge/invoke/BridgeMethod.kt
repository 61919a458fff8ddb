/*
 * Extends BridgeParams with operations keyed by method name: handling checks, key listing,
 * parameter storing and calling.
 */
package com.bytedance.ies.xbridge.invoke

interface BridgeMethod : BridgeParams {

  fun canHandle(name: String, params: String): Boolean

  fun getKeys(name: String): Set<String>

  fun putParam(name: String, key: String, value: Any?): Boolean

  fun callMethod(name: String, params: String): Any
}
