package com.bytedance.applog.map.api

enum class IdSource {
  /**
   * AutoSDK 自动探测
   */
  Auto,

  /**
   * NXET 取参
   */
  NxET,

  /**
   * BTM 取参
   */
  BTM,

  /**
   * 外部SDK定制取参和领域数据
   */
  Custom;

  /**
   * The lower-case strings returned here do not depend on the constant names, so renaming a
   * constant keeps its text.
   */
  override fun toString(): String {
    return when (this) {
        Auto -> "auto"
        NxET -> "nxet"
        BTM -> "btm"
        Custom -> "custom"
    }
  }

}
