/*
 * Pairs a subscriber with a BridgeMethod, a mutable active flag and optional Lifecycle.
 */
package com.bytedance.sdk.bridge.model

import androidx.lifecycle.Lifecycle
import com.bytedance.sdk.bridge.BridgeMethod

class BridgeSubscription(val subscriber: Any, val methodInfo: BridgeMethod, var isActive: Boolean = true, val lifecycle: Lifecycle? = null)
