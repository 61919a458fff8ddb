package com.bytedance.sdk.xbridge.cn.auth.config

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import java.util.regex.Pattern

/**
 * 方法权限配置
 * @param pattern 方法名称正则
 * @param access 权限
 * @param includedMethods 方法配置内强制包含的方法
 * @param excludedMethods 方法配置内强制排除的方法
 */
data class PermissionConfig(
    var pattern: Pattern?,
    var access: IDLXBridgeMethod.Access,
    var includedMethods: List<String>,
    var excludedMethods: List<String>
)
