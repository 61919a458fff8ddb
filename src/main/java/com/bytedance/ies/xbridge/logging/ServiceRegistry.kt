/*
 * Keeps one object per class key in an insertion-ordered map. register stores a value under its
 * class, replacing any earlier one, and getService returns it cast to the requested type, or null
 * when nothing was registered.
 */
package com.bytedance.ies.xbridge.logging

import com.volcengine.zeus.transform.ZeusTransformUtils
import java.util.LinkedHashMap

object ServiceRegistry {
  @Suppress("UNCHECKED_CAST")
  private val serviceMap: MutableMap<Class<out Any>, Any?> =
    ZeusTransformUtils.preCheckCast(
      LinkedHashMap<Class<out Any>, Any?>(),
      (Map::class.java),
      "com.bytedance.minigame.transfer.plugin"
    ) as MutableMap<Class<out Any>, Any?>

  fun register(clazz: Class<out Any>, config: Any?) {
    serviceMap[clazz] = ZeusTransformUtils.wrapperContextForParams(
      config,
      (Any::class.java),
      "com.bytedance.minigame.transfer.plugin"
    ) as Any?
  }

  /**
   * The cast to T is unchecked, so a value stored under a class it does not implement fails only
   * where the caller uses it.
   */
  @Suppress("UNCHECKED_CAST")
  fun <T : Any> getService(service: Class<T>): T? {
    return ZeusTransformUtils.preCheckCast(
      serviceMap[service],
      (Any::class.java),
      "com.bytedance.minigame.transfer.plugin"
    ) as T?
  }
}
