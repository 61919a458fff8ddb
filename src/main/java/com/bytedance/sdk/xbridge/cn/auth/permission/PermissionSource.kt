/*
 * Base type for permission-config sources. It holds one provider, set through setConfigProvider
 * and read back by subclasses through getConfigProvider, and leaves the actual loading to
 * loadPermissionConfig.
 */
package com.bytedance.sdk.xbridge.cn.auth.permission

import com.bytedance.sdk.xbridge.cn.auth.PermissionConfigProvider
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONObject

abstract class PermissionSource {
    private var configProvider: PermissionConfigProvider? = null
    open fun setConfigProvider(permissionConfigProvider: PermissionConfigProvider?) {
        // The provider is passed through ZeusTransformUtils before it is stored, and the nullable
        // cast accepts a null result.
        this.configProvider = ZeusTransformUtils.wrapperContextForParams(
            permissionConfigProvider,
            PermissionConfigProvider::class.java,
            "com.bytedance.minigame.transfer.plugin"
        ) as PermissionConfigProvider?
    }

    open fun getConfigProvider(): PermissionConfigProvider? {
        return configProvider
    }

    /**
     * 加载权限配置
     *
     * @return the permission config, or null if none is available
     */
    abstract fun loadPermissionConfig(): JSONObject?
}
