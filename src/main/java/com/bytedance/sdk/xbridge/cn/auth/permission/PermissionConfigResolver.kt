/*
 * Builds an ordered chain of permission-config sources and, on load, takes the config from the
 * first source that yields one. create registers the provider with PermissionConfigManager,
 * instantiates each source class by reflection and gives every instance the same provider.
 * loadPermissionConfig walks the sources in list order, stores the first non-null config in the
 * manager, dispatches it with the provider's channel, and returns null in every case.
 */
package com.bytedance.sdk.xbridge.cn.auth.permission

import com.bytedance.sdk.xbridge.core.DebugLogger
import com.bytedance.sdk.xbridge.cn.auth.PermissionConfigDispatcher
import com.bytedance.sdk.xbridge.cn.auth.PermissionConfigProvider
import com.bytedance.sdk.xbridge.cn.auth.manager.PermissionConfigManager
import org.json.JSONObject

class PermissionConfigResolver private constructor(
    private val sources: List<PermissionSource>,
    permissionConfigProvider: PermissionConfigProvider?
) : PermissionSource() {

    companion object {
        /**
         * The basic order reads the stored response before the provider's raw string, and the
         * extended order puts ConfigDownloader ahead of both.
         */
        private val basicSourceClasses = mutableListOf(ResponseConfigSource::class.java, RawConfigSource::class.java)
        private val extendedSourceClasses =
            mutableListOf(ConfigDownloader::class.java, ResponseConfigSource::class.java, RawConfigSource::class.java)

        fun create(
            extended: Boolean, permissionConfigProvider: PermissionConfigProvider
        ): PermissionConfigResolver {

            // Set before the sources are built, so loadPermissionConfig later reads the channel
            // from this provider.
            PermissionConfigManager.setConfigProvider(permissionConfigProvider)

            val sourceClasses = if (extended) {
                extendedSourceClasses
            } else {
                basicSourceClasses
            }
            // newInstance needs a no-argument constructor on each listed class, and each source
            // gets the provider before any load runs.
            val sources = sourceClasses.map { clazz ->
                clazz.newInstance().also { source ->
                    source.setConfigProvider(permissionConfigProvider)
                }
            }
            return PermissionConfigResolver(sources, permissionConfigProvider)
        }
    }

    init {
        this.setConfigProvider(permissionConfigProvider)
    }

    override fun loadPermissionConfig(): JSONObject? {
        sources.forEach {
            it.loadPermissionConfig()?.let { config ->
                DebugLogger.log("permission config: $config")
                PermissionConfigManager.updateConfig(config)
                val channel = PermissionConfigManager.getConfigProvider()?.channel
                // Returning here stops the loop, so later sources are never queried once one
                // yields a config; callers see the result through the manager and dispatcher, not
                // through the return value.
                PermissionConfigDispatcher.dispatch(config, channel)
                // 首选配置更新后即中断
                return null
            }
        }
        return null
    }

}
