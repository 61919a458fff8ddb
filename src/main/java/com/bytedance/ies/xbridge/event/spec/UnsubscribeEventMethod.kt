/*
 * Declares the bridge contract for x.unsubscribeEvent, whose only input is a nullable event name
 * and whose result model is empty. It follows the same layout as the publish contract.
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

abstract class UnsubscribeEventMethod : AbsIDLXBridgeMethod<UnsubscribeEventMethod.UnsubscribeEventParams, UnsubscribeEventMethod.UnsubscribeEventResult>() {

    @BridgeClass
    interface UnsubscribeEventParams: XBaseParamModel {
        /**
         * Nullable, so whichever handler implements this contract decides how a missing name is
         * treated.
         */
        @BridgeProperty(nullable = true, ignored = false, description = "eventName")
        fun getEventName(): String?
    }

    @BridgeStruct
    interface UnsubscribeEventResult: XBaseResultModel {
    }

    companion object {
        /**
         * Metadata is exposed through the companion object under the FieldMarker annotation.
         */
        @FieldMarker
        val metadata: Map<String, Any>? = mapOf(
            "IDLVersion" to "1001",
            "UID" to "61433fafcd5b1d003b49e915",
            "TicketID" to "16543"
        )
    }

    /**
     * The includes list names the single property declared in UnsubscribeEventParams.
     */
    @FieldInfo(name = "x.unsubscribeEvent", includes = ["eventName"])
    override val name: String  = "x.unsubscribeEvent"

    /**
     * Public access, the same level the publish contract declares.
     */
    @AccessField(access = IDLXBridgeMethod.Access.PUBLIC)
    override val access: IDLXBridgeMethod.Access?  = IDLXBridgeMethod.Access.PUBLIC
}
