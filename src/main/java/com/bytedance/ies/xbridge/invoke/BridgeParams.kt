package com.bytedance.ies.xbridge.invoke

/**
 * Read-side view of named parameters; writes go through BridgeMethod.putParam.
 */
interface BridgeParams {
  /**
   * Get value.
   */
  fun getParam(name: String): Any?

  /**
   * Get all keys.
   */
  fun getParamNames(): Set<String>

  fun checkParam(name: String, value: Any?): Boolean

  /**
   * Check if it has a key.
   */
  fun hasParam(name: String): Boolean
}
