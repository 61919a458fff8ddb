/*
 * Declares the bridge method "cert.openByteCert" as an abstract AbsXBridgeMethod whose request and
 * response shapes are the two nested interfaces. A subclass supplies the handling, while the
 * bridge registry reads the annotations to map call arguments into OpenByteCertParams and the
 * filled OpenByteCertResult back out. The name, access level and field lists are fixed values on
 * the class, and the companion adds a default parameter map marked with FieldMarker.
 */
package com.ss.android.cert.manager.bytecert

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.BridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.BridgeModel
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.BridgeService2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.FieldAccess
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.FieldInfo
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.FieldMarker
import com.bytedance.sdk.xbridge.cn.registry.core.base.AbsXBridgeMethod
import com.bytedance.ies.xbridge.model.idl.XBaseParamModel
import com.bytedance.ies.xbridge.model.idl.XBaseResultModel

/**
 * Both type arguments must stay the nested interfaces below, because they decide what the bridge
 * parses and returns under this name.
 */
abstract class OpenByteCertMethod : AbsXBridgeMethod<OpenByteCertMethod.OpenByteCertParams, OpenByteCertMethod.OpenByteCertResult>() {
    companion object {
        /**
         * No code in this class reads the map, so any use of it goes through its FieldMarker
         * annotation; mapOf makes it a read-only map with a single entry.
         */
        @field:FieldMarker
        val defaultParams: Map<String, Any> = mapOf("TicketID" to "28874")
    }

    /**
     * Access is PRIVATE both in the annotation and in the overriding property, so the two have to
     * be changed together.
     */
    @field:FieldAccess(access = IDLXBridgeMethod.Access.PRIVATE)
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    /**
     * The includes list holds parameter field names and the excludes list holds result field
     * names; "ticket" is in both because it is both a parameter and a result field.
     */
    @field:FieldInfo(
        includes = ["scene", "flow", "ticket", "certAppId", "faceOnly", "extraParams", "h5QueryParams", "identityName", "identityCode"],
        excludes = ["errorCode", "errorMsg", "ticket", "certStatus", "manualStatus", "ageRange", "extData"],
        name = "cert.openByteCert"
    )
    /**
     * Must match the name given in the FieldInfo annotation above, since the same string appears
     * in both places.
     */
    override val name: String = "cert.openByteCert"

    /**
     * Every parameter is marked required, yet only certAppId and h5QueryParams are declared
     * non-null, so a handler still has to null-check the rest.
     */
    @BridgeModel
    interface OpenByteCertParams : XBaseParamModel {
        /**
         * scene is the only parameter marked hidden.
         */
        @get:BridgeMethod(isRequired = true, isHidden = true, description = "scene")
        val scene: String?

        @get:BridgeMethod(isRequired = true, isHidden = false, description = "flow")
        val flow: String?

        @get:BridgeMethod(isRequired = true, isHidden = false, description = "ticket")
        val ticket: String?

        @get:BridgeMethod(isRequired = true, isHidden = false, description = "identityName")
        val identityName: String?

        @get:BridgeMethod(isRequired = true, isHidden = false, description = "identityCode")
        val identityCode: String?

        @get:BridgeMethod(isRequired = true, isHidden = false, description = "extraParams")
        val extraParams: Map<String, Any>?

        @get:BridgeMethod(isRequired = true, isHidden = false, description = "certAppId")
        val certAppId: String

        @get:BridgeMethod(isRequired = true, isHidden = false, description = "faceOnly")
        val faceOnly: Boolean?

        @get:BridgeMethod(isRequired = true, isHidden = false, description = "h5QueryParams")
        val h5QueryParams: Map<String, Any>
    }

    /**
     * Each result field pairs a required getter with an optional setter, so a handler may set only
     * some of them; errorCode is the only hidden field and extData the only nullable one.
     */
    @BridgeService2
    interface OpenByteCertResult : XBaseResultModel {
        @get:BridgeMethod(isRequired = true, isHidden = false, description = "ticket")
        @set:BridgeMethod(isRequired = false, isHidden = false, description = "ticket")
        var ticket: String

        @get:BridgeMethod(isRequired = true, isHidden = false, description = "ageRange")
        @set:BridgeMethod(isRequired = false, isHidden = false, description = "ageRange")
        var ageRange: Number

        @get:BridgeMethod(isRequired = true, isHidden = true, description = "errorCode")
        @set:BridgeMethod(isRequired = false, isHidden = true, description = "errorCode")
        var errorCode: Number

        @get:BridgeMethod(isRequired = true, isHidden = false, description = "certStatus")
        @set:BridgeMethod(isRequired = false, isHidden = false, description = "certStatus")
        var certStatus: Number

        @get:BridgeMethod(isRequired = true, isHidden = false, description = "errorMsg")
        @set:BridgeMethod(isRequired = false, isHidden = false, description = "errorMsg")
        var errorMsg: String

        @get:BridgeMethod(isRequired = true, isHidden = false, description = "manualStatus")
        @set:BridgeMethod(isRequired = false, isHidden = false, description = "manualStatus")
        var manualStatus: Number

        @get:BridgeMethod(isRequired = true, isHidden = false, description = "extData")
        @set:BridgeMethod(isRequired = false, isHidden = false, description = "extData")
        var extData: Map<String, Any>?
    }
}
