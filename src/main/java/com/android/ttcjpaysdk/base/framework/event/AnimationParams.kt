/*
 * A BaseEvent holding two integer types and a needs-animation flag, with no defaults.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class AnimationParams(
        val originType: Int,
        val respectType: Int,
        val isNeedAnimation: Boolean
) : BaseEvent()
