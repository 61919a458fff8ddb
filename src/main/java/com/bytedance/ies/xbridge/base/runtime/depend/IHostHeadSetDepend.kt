/*
 * Host hooks to register or remove a headset listener per container; both default to empty bodies
 * that do nothing.
 */
package com.bytedance.ies.xbridge.base.runtime.depend

interface IHostHeadSetDepend {
    fun registerHeadSetListener(containerId: String?, listener: HeadSetListener) {
    }

    fun unRegisterHeadSetListener(containerId: String) {
    }

    interface HeadSetListener {
        fun onHeadSetChanged(connect: Boolean, headsetType: String?)
    }
}
