/*
 * Runs MelveRen startup once in a fixed order: it initializes CronetConfigAdapter, registers it
 * and MelveRenDependImpl as dependencies, sets the environment and flags, and passes a built JSON
 * config. Only then does it call tryInitMelveRen and pre-initialize the Cronet kernel. The adapter
 * is initialized first, so the dependency methods that read it see it ready. Any throwable stops
 * the remaining steps and is logged once, and there is no retry.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.monitor

import android.app.Application
import android.content.Context
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonArrays
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonObjectBuilder
import com.bytedance.melveren.MelveRenInit
import com.bytedance.melveren.config.h
import org.json.JSONObject

/**
 * MelveRen 初始化管理器
 */
object MelveRenInitManager {

    private const val TAG = "MelveRenInitManager"

    /**
     * context.applicationContext must be an Application, otherwise the cast below throws and the
     * outer catch logs it, leaving MelveRen uninitialized.
     */
    fun init(context: Context) {
        try {
            // 配置 Cronet
            CronetConfigAdapter.initialize()
            // 设置 MelveRen 依赖
            MelveRenInit.setMelveRenDepend(MelveRenDependImpl)
            MelveRenInit.setCronetDepend(CronetConfigAdapter)

            // 启用 Debug 模式
            MelveRenInit.setEnv(MelveRenInit.ENV.DEBUG)
            com.bytedance.melveren.b.b_2.s(context, true)
            com.bytedance.melveren.b.b_2.r(context, false)

            // This never throws, because a build failure yields an empty JSONObject, which is
            // still passed on below.
            val melverenConfigJson = buildMelverenConfig()

            com.bytedance.frameworks.baselib.network.e.d_2.aHg().oE(melverenConfigJson.toString())
            h.blg()

            // The listener and hook are new instances on each init call.
            MelveRenInit.tryInitMelveRen(
                context,
                context.applicationContext as Application,
                CommonParamsListener(),
                MelveRenMonitorHook(),
                null,
                true
            )
            // This inner try keeps a kernel pre-init failure out of the outer catch, so it is not
            // logged, and tryInitMelveRen has already run by then.
            try {
                MelveRenInit.preInitCronetKernel()
            } catch (ignored: Throwable) {
            }
        } catch (error: Throwable) {
            SdkLogger.e(TAG, "init melveren failed!!!", error)
        }
    }

    /**
     * Builds {"data": {"query_filter_enabled": 1, "query_filter_actions": [one "encrypt" action
     * with priority 100 whose param lists one host and three paths]}, "message": "success"}.
     */
    private fun buildMelverenConfig(): JSONObject = try {
        JsonObjectBuilder {
            putValue("data", JsonObjectBuilder {
                putValue("query_filter_enabled", 1)
                putValue("query_filter_actions", JsonArrays.of(JsonObjectBuilder {
                    putValue("act_priority", 100)
                    putValue("action", "encrypt")
                    putValue("param", JsonObjectBuilder {
                        putValue("encrypt_body_enabled", 1)
                        putValue("host_group", JsonArrays.of("play.alpha-host.example"))
                        putValue("equal_group", JsonArrays.of("/mgplatform/api/apps/app_login", "/mgplatform/api/apps/real_name/app_realname_auth", "/mgplatform/api/apps/real_name/app_verify_by_two_element"))
                    })
                }))
            })
            putValue("message", "success")
        }
    } catch (t: Throwable) {
        JSONObject()
    }
}
