/*
 * A BaseEvent carrying one animation flag, which is false unless the constructor sets it.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class AnimationFlag(val isDoAnim: Boolean = false) : BaseEvent()
