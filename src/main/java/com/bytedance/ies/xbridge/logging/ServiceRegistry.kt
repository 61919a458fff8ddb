package com.bytedance.ies.xbridge.logging

import com.volcengine.zeus.transform.ZeusTransformUtils
import java.util.LinkedHashMap

object ServiceRegistry {
  @Suppress("UNCHECKED_CAST")
  private val serviceMap: MutableMap<Class<out KeepDialogConfig>, KeepDialogConfig?> =
    ZeusTransformUtils.preCheckCast(
      LinkedHashMap<Class<out KeepDialogConfig>, KeepDialogConfig?>(),
      (Map::class.java),
      "com.bytedance.minigame.transfer.plugin"
    ) as MutableMap<Class<out KeepDialogConfig>, KeepDialogConfig?>

  /**
   * One config per class. Registering again replaces the previous one, and registering null makes
   * getService return null.
   */
  fun register(clazz: Class<out KeepDialogConfig>, config: KeepDialogConfig?) {
    serviceMap[clazz] = ZeusTransformUtils.wrapperContextForParams(
      config,
      (KeepDialogConfig::class.java),
      "com.bytedance.minigame.transfer.plugin"
    ) as KeepDialogConfig?
  }

  @Suppress("UNCHECKED_CAST")
  fun <T : KeepDialogConfig> getService(service: Class<T>): T? {
    return ZeusTransformUtils.preCheckCast(
      serviceMap[service],
      (KeepDialogConfig::class.java),
      "com.bytedance.minigame.transfer.plugin"
    ) as T?
  }
}
