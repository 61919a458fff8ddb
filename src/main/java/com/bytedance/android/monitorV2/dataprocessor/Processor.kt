/*
 * Declares one method that takes any value, possibly null, for processing.
 */
package com.bytedance.android.monitorV2.dataprocessor

/**
 * Description: 数据处理器
 */
interface Processor {
    fun process(data: Any?)
}
