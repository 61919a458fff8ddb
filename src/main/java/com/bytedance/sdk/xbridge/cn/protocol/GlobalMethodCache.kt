/*
 * Process-wide method registry that holds loaded bridge methods with no release hook.
 */
package com.bytedance.sdk.xbridge.cn.protocol

import com.bytedance.sdk.xbridge.cn.registry.core.MethodRegistry

internal object GlobalMethodCache : MethodRegistry(500)
