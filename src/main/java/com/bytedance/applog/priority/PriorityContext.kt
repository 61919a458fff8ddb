package com.bytedance.applog.priority

import android.content.Context
import com.bytedance.applog.log.Logger2

/**
 * 初始化参数上下文
 */
data class PriorityContext(
    val context: Context,
    val config: PriorityConfig,
    val logger: Logger2,
    val dbDir: String,
    val defaultReportHost: String,
    val defaultReportPath: String,
)
