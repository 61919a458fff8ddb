/*
 * Declares the bridge contract for x.publishEvent. It defines the parameter model a handler reads,
 * an empty result model, the method name and its public access level, and attaches metadata
 * through annotations.
 */
package com.bytedance.ies.xbridge.event.spec

import com.bytedance.ies.xbridge.IDLXBridgeMethod
import com.bytedance.ies.xbridge.annotation.AccessField
import com.bytedance.ies.xbridge.annotation.BridgeClass
import com.bytedance.ies.xbridge.annotation.BridgeProperty
import com.bytedance.ies.xbridge.annotation.BridgeStruct
import com.bytedance.ies.xbridge.annotation.FieldInfo
import com.bytedance.ies.xbridge.annotation.FieldMarker
import com.bytedance.ies.xbridge.base.AbsIDLXBridgeMethod
import com.bytedance.ies.xbridge.model.idl.XBaseParamModel
import com.bytedance.ies.xbridge.model.idl.XBaseResultModel

abstract class PublishEventMethod : AbsIDLXBridgeMethod<PublishEventMethod.PublishEventParams, PublishEventMethod.PublishEventResult>() {

    @BridgeClass
    interface PublishEventParams: XBaseParamModel {
        /**
         * Every property is nullable, so the handler must check each one itself.
         * PublishEventHandler rejects a blank name or a non-numeric timestamp.
         */
        @BridgeProperty(nullable = true, ignored = false, description = "params")
        fun getParams(): Map<String, Any>?

        @BridgeProperty(nullable = true, ignored = false, description = "timestamp")
        fun getTimestamp(): Number?

        @BridgeProperty(nullable = true, ignored = false, description = "isBroadcast")
        fun getIsBroadcast(): Boolean?

        @BridgeProperty(nullable = true, ignored = false, description = "eventName")
        fun getEventName(): String?
    }

    /**
     * Declares no properties, so a successful call returns only what XBaseResultModel carries.
     */
    @BridgeStruct
    interface PublishEventResult: XBaseResultModel {
    }

    companion object {
        @FieldMarker
        val metadata: Map<String, Any>? = mapOf(
            "IDLVersion" to "1001",
            "UID" to "612f4b8569f9e4004f93557f"
        )
    }

    /**
     * The includes list names the four parameter fields the call accepts, matching the getters
     * above.
     */
    @FieldInfo(name = "x.publishEvent", includes = [
    "eventName",
    "params",
    "timestamp",
    "isBroadcast"
])
    /**
     * Same string as the XBridgeMethodName annotation on PublishEventHandler.
     */
    override val name: String  = "x.publishEvent"

    @AccessField(access = IDLXBridgeMethod.Access.PUBLIC)
    override val access: IDLXBridgeMethod.Access?  = IDLXBridgeMethod.Access.PUBLIC
}
