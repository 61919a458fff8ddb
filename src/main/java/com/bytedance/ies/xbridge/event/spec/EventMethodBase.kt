/*
 * IDL form of x.subscribeEvent. AbsIDLXBridgeMethod reads EventParams from the type arguments here
 * and builds it over the page's params.
 */
package com.bytedance.ies.xbridge.event.spec

import com.bytedance.ies.xbridge.IDLXBridgeMethod
import com.bytedance.ies.xbridge.annotation.BridgeClass
import com.bytedance.ies.xbridge.annotation.BridgeProperty
import com.bytedance.ies.xbridge.annotation.BridgeStruct
import com.bytedance.ies.xbridge.base.AbsIDLXBridgeMethod
import com.bytedance.ies.xbridge.model.idl.XBaseParamModel
import com.bytedance.ies.xbridge.model.idl.XBaseResultModel

/**
 * The x.subscribeEvent bridge contract: a page subscribes to an event by name, with the id it
 * gives the subscription. Subclasses supply the handling.
 */
abstract class EventMethodBase : AbsIDLXBridgeMethod<EventMethodBase.EventParams, EventMethodBase.EventResult>() {

    @BridgeClass
    interface EventParams : XBaseParamModel {
        /**
         * Marked non-null, while eventId may be missing.
         */
        @get:BridgeProperty(nullable = false, description = "eventName")
        val eventName: String

        /**
         * Through the proxy model, eventId comes back as the stored number unchanged, since Number
         * is none of the types XBridgeModels converts to.
         */
        @get:BridgeProperty(nullable = true, description = "eventId")
        val eventId: Number?
    }

    @BridgeStruct
    interface EventResult : XBaseResultModel

    /**
     * Stored values replace the base getters, and access becomes PUBLIC instead of PRIVATE.
     */
    override val name: String = "x.subscribeEvent"

    override val access: IDLXBridgeMethod.Access? = IDLXBridgeMethod.Access.PUBLIC
}
