/*
 * Declares a runtime field annotation whose single IDLXBridgeMethod.Access level defaults to
 * PRIVATE.
 */
package com.bytedance.sdk.xbridge.cn.registry.core.annotation

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldAccess(val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE)
