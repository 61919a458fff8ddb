/*
 * Parameter model with no fields of its own. create ignores the passed map and returns a fresh
 * instance.
 */
package com.bytedance.ies.xbridge.model.params

import com.bytedance.ies.xbridge.XBridgeMap

class DefaultParams : ParamsBase() {

    companion object {
        @JvmStatic
        fun create(params: XBridgeMap): DefaultParams {
            val self = DefaultParams()

            return self
        }
    }
}
