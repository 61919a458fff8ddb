package com.bytedance.ies.xbridge.invoke

import com.bytedance.ies.xbridge.IDLXBridgeMethod
import com.bytedance.ies.xbridge.XBridgeMap
import com.bytedance.ies.xbridge.XBridgePlatformType
import org.json.JSONObject

/**
 * invoke and convertResult take the method class, not an instance. Results are non-null, and
 * converted maps cannot hold null values.
 */
interface BridgeInvoker {
  /**
   * invoking method.
   */
  fun invoke(params: Map<String, Any>, proxy: Class<out IDLXBridgeMethod>): Any

  /**
   * resetting params.
   */
  fun reset()

  /**
   * Method transform result to platform specific data
   */
  fun convertResult(callback: Any, proxy: Class<out IDLXBridgeMethod>): Map<String, Any>

  /**
   * Method transform platform-specific JSONObject to standard XBridge raw map data
   */
  fun parseResult(param: JSONObject): XBridgeMap

  /**
   * Method to detect the param is support current runtime platform.
   */
  fun supportsPlatform(inputParamPlatform: XBridgePlatformType): Boolean
}
