/*
 * Holds a subscriber with a mutable active flag and optional Lifecycle.
 */
package com.bytedance.sdk.bridge.model

import androidx.lifecycle.Lifecycle

class LifecycleSubscription(val subscriber: Any, var isActive: Boolean = true, val lifecycle: Lifecycle? = null)
