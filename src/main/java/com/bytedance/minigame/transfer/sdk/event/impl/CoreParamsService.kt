/*
 * Keeps a set of core tracking parameters (auth host name and aid, host aid with its scene, open
 * id and binding id, and an app log extra) in step across three places: the EventTracker params
 * registry, NetworkBridge cookies, and a SharedPrefsWrapper repo, so the values outlive a restart.
 * Each update method checks its values with ValueChecker and then writes each accepted value to
 * all three places. Each clear method writes null to the registry and cookie and writes "" or 0 to
 * the repo. onLoad reads the repo back and feeds it through the update methods, so stored values
 * reach the tracker and cookies again on each load. Both services are looked up through
 * ServiceLocator on every call, and a step is skipped when the lookup gives null.
 */
package com.bytedance.minigame.transfer.sdk.event.impl

import android.content.Context
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.prefs.SharedPrefsWrapper
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ValueChecker
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkBridge
import com.bytedance.minigame.transfer.sdk.event.listener.TransferEventListener
import com.volcengine.zeus.transform.ZeusTransformUtils

/**
 * 核心参数埋点项。核心参数会保存到本地，退出再启动后仍然有效，除非有明确的清除信号
 */
class CoreParamsService : BaseLifecycleListener(), TransferEventListener {
    companion object {
        private const val TAG = "CoreParamsService"

        /**
         * Name of the preferences repo that holds every persisted value; onLoad reads it and the
         * update and clear methods write to it.
         */
        private const val SP_NAME = "minigame_event_core_params"

        /**
         * Each key below is used at once as the registry param name, the cookie name and, except
         * APP_GAME_AUTH_AID, the preference key, so renaming one changes what is sent and leaves
         * the value saved under the old name unread.
         */
        private const val AUTH_HOST_NAME = "auth_host_name"
        private const val AUTH_AID = "auth_aid"
        /**
         * Never persisted on its own: onError sets it with the same value as HOST_AID, so after a
         * restart it comes back only when onLoad replays the stored HOST_AID through onError.
         */
        private const val APP_GAME_AUTH_AID = "_app_game_auth_aid"
        private const val HOST_AID = "host_aid"
        private const val OPEN_ID = "open_id"
        private const val BINDING_ID = "binding_id"
        private const val KEY_SCENE = "scene"
        private const val APP_LOG_EXTRA = "app_log_extra"
    }

    override fun onLoad(context: Context) {
        // The wrapped context is bound to the parameter's name, so super.onLoad and the rest of
        // this method see the wrapped context rather than the raw one.
        @Suppress("NAME_SHADOWING")
        val context = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context
        super.onLoad(context)

        // Reads with the same defaults ("" and 0) that onUploadStart writes, so after a clear the
        // replay sees exactly what a first launch sees; whether those defaults reach the sinks is
        // up to ValueChecker inside onProgress.
        onProgress(
            authHostName = SharedPrefsWrapper.instance.getStringRepo(
                SP_NAME,
                AUTH_HOST_NAME,
                ""
            ),
            authAid = SharedPrefsWrapper.instance.getIntRepo(
                SP_NAME,
                AUTH_AID,
                0
            )
        )

        // Restores host aid and scene through onError; APP_GAME_AUTH_AID is restored here too,
        // because onError derives it from hostAid.
        onError(
            hostAid = SharedPrefsWrapper.instance.getIntRepo(
                SP_NAME,
                HOST_AID,
                0
            ),
            scene = SharedPrefsWrapper.instance.getStringRepo(
                SP_NAME,
                KEY_SCENE,
                ""
            )
        )

        // Restores open id and binding id through onFileSelected, which also sets the tracker user
        // id from the open id.
        onFileSelected(
            openId = SharedPrefsWrapper.instance.getStringRepo(
                SP_NAME,
                OPEN_ID,
                ""
            ),
            bindingId = SharedPrefsWrapper.instance.getStringRepo(
                SP_NAME,
                BINDING_ID,
                ""
            )
        )

        // The four replays touch separate keys, so their order does not matter; each replay also
        // writes an accepted value back to the repo unchanged.
        onVideoPicked(
            extra = SharedPrefsWrapper.instance.getStringRepo(
                SP_NAME,
                APP_LOG_EXTRA,
                ""
            )
        )
    }


    // region # 授权主框架相关字段传递
    /**
     * 授权主框架相关信息注入
     */
    override fun onProgress(authHostName: String, authAid: Int) {
        // Logs both raw values before any check, so rejected values still show up in the log.
        SdkLogger.d(TAG, "updateAuthHostInfo, authHostName: $authHostName, authAid: $authAid")
        // Name and aid are gated separately, so a call with only one acceptable value updates that
        // one and leaves the other's registry entry, cookie and stored value as they were.
        if (ValueChecker.isValid(authHostName)) {
            (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(EventTracker::class.java), EventTracker::class.java, "com.bytedance.minigame.transfer.plugin") as EventTracker?)?.getParamsRegistry()?.addParamsInfo(AUTH_HOST_NAME, authHostName)

            (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(NetworkBridge::class.java), NetworkBridge::class.java, "com.bytedance.minigame.transfer.plugin") as NetworkBridge?)?.setCookie(AUTH_HOST_NAME, authHostName)

            // Written after the registry and cookie, so the stored value is the one onLoad replays
            // on the next start.
            SharedPrefsWrapper.instance.putStringInRepo(SP_NAME, AUTH_HOST_NAME, authHostName)
        }
        // The aid goes into the registry as an Int but into the cookie as decimal text, e.g. 1234
        // becomes "1234"; the repo keeps the Int.
        if (ValueChecker.isPositive(authAid)) {
            (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(EventTracker::class.java), EventTracker::class.java, "com.bytedance.minigame.transfer.plugin") as EventTracker?)?.getParamsRegistry()?.addParamsInfo(AUTH_AID, authAid)

            (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(NetworkBridge::class.java), NetworkBridge::class.java, "com.bytedance.minigame.transfer.plugin") as NetworkBridge?)?.setCookie(AUTH_AID, "$authAid")

            SharedPrefsWrapper.instance.putIntRepo(SP_NAME, AUTH_AID, authAid)
        }
    }

    /**
     * 清理原有授权主框架信息
     */
    override fun onUploadStart() {
        // Clears the same two keys onProgress sets.
        SdkLogger.d(TAG, "clearAuthHostInfo")

        (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(EventTracker::class.java), EventTracker::class.java, "com.bytedance.minigame.transfer.plugin") as EventTracker?)?.getParamsRegistry()?.addParamsInfo(AUTH_HOST_NAME, null)

        (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(NetworkBridge::class.java), NetworkBridge::class.java, "com.bytedance.minigame.transfer.plugin") as NetworkBridge?)?.setCookie(AUTH_HOST_NAME, null)

        // The repo gets "" rather than null, matching the default onLoad reads with.
        SharedPrefsWrapper.instance.putStringInRepo(SP_NAME, AUTH_HOST_NAME, "")

        (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(EventTracker::class.java), EventTracker::class.java, "com.bytedance.minigame.transfer.plugin") as EventTracker?)?.getParamsRegistry()?.addParamsInfo(AUTH_AID, null)

        (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(NetworkBridge::class.java), NetworkBridge::class.java, "com.bytedance.minigame.transfer.plugin") as NetworkBridge?)?.setCookie(AUTH_AID, null)

        // 0 is the same default onLoad passes to getIntRepo, so the stored aid reads back as if it
        // had never been set.
        SharedPrefsWrapper.instance.putIntRepo(SP_NAME, AUTH_AID, 0)
    }
    // endregion



    // region # 托管方相关字段传递
    /**
     * 托管方相关信息注入
     */
    override fun onError(hostAid: Int, scene: String) {
        // Logs both values before either is checked.
        SdkLogger.d(TAG, "updateHostAid, hostAid: $hostAid, scene: $scene")
        // hostAid is published under two names, APP_GAME_AUTH_AID and HOST_AID, with the same
        // value: an Int in the registry and text such as "42" in the cookies. It is stored once,
        // under HOST_AID.
        if (ValueChecker.isPositive(hostAid)) {
            (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(EventTracker::class.java), EventTracker::class.java, "com.bytedance.minigame.transfer.plugin") as EventTracker?)?.getParamsRegistry()?.addParamsInfo(
                APP_GAME_AUTH_AID, hostAid)
            (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(EventTracker::class.java), EventTracker::class.java, "com.bytedance.minigame.transfer.plugin") as EventTracker?)?.getParamsRegistry()?.addParamsInfo(
                HOST_AID, hostAid)

            (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(NetworkBridge::class.java), NetworkBridge::class.java, "com.bytedance.minigame.transfer.plugin") as NetworkBridge?)?.setCookie(APP_GAME_AUTH_AID, "$hostAid")
            (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(NetworkBridge::class.java), NetworkBridge::class.java, "com.bytedance.minigame.transfer.plugin") as NetworkBridge?)?.setCookie(HOST_AID, "$hostAid")

            SharedPrefsWrapper.instance.putIntRepo(SP_NAME, HOST_AID, hostAid)
        }
        // Scene is checked separately from hostAid, so either one can be updated alone.
        if (ValueChecker.isValid(scene)) {
            (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(EventTracker::class.java), EventTracker::class.java, "com.bytedance.minigame.transfer.plugin") as EventTracker?)?.getParamsRegistry()?.addParamsInfo(KEY_SCENE, scene)

            (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(NetworkBridge::class.java), NetworkBridge::class.java, "com.bytedance.minigame.transfer.plugin") as NetworkBridge?)?.setCookie(KEY_SCENE, scene)

            SharedPrefsWrapper.instance.putStringInRepo(SP_NAME, KEY_SCENE, scene)
        }
    }

    /**
     * 清理所有的托管方信息
     */
    override fun onUploadSuccess() {
        // Clears both names hostAid is published under, plus the scene.
        SdkLogger.d(TAG, "clearHostAid")
        // hostAid
        (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(EventTracker::class.java), EventTracker::class.java, "com.bytedance.minigame.transfer.plugin") as EventTracker?)?.getParamsRegistry()?.addParamsInfo(
            APP_GAME_AUTH_AID, null)
        (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(EventTracker::class.java), EventTracker::class.java, "com.bytedance.minigame.transfer.plugin") as EventTracker?)?.getParamsRegistry()?.addParamsInfo(
            HOST_AID, null)

        (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(NetworkBridge::class.java), NetworkBridge::class.java, "com.bytedance.minigame.transfer.plugin") as NetworkBridge?)?.setCookie(APP_GAME_AUTH_AID, null)
        (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(NetworkBridge::class.java), NetworkBridge::class.java, "com.bytedance.minigame.transfer.plugin") as NetworkBridge?)?.setCookie(HOST_AID, null)

        // Only HOST_AID exists in the repo for the aid, so this single write resets what onLoad
        // later rebuilds both names from.
        SharedPrefsWrapper.instance.putIntRepo(SP_NAME, HOST_AID, 0)

        // scene
        (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(EventTracker::class.java), EventTracker::class.java, "com.bytedance.minigame.transfer.plugin") as EventTracker?)?.getParamsRegistry()?.addParamsInfo(
            KEY_SCENE, null)

        (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(NetworkBridge::class.java), NetworkBridge::class.java, "com.bytedance.minigame.transfer.plugin") as NetworkBridge?)?.setCookie(KEY_SCENE, null)

        // Empty string matches the scene default used in onLoad.
        SharedPrefsWrapper.instance.putStringInRepo(SP_NAME, KEY_SCENE, "")
    }
    // endregion



    // region # 用户相关字段传递
    /**
     * 用户相关信息传入
     */
    override fun onFileSelected(openId: String, bindingId: String) {
        // Logs both ids before either is checked.
        SdkLogger.d(TAG, "updateUserId, openId: $openId, bindingId: $bindingId")
        // The open id goes to the registry and cookie, is also passed to the tracker's setUserId,
        // and is persisted; the binding id below gets only the registry, the cookie and the repo.
        if (ValueChecker.isValid(openId)) {
            (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(EventTracker::class.java), EventTracker::class.java, "com.bytedance.minigame.transfer.plugin") as EventTracker?)?.getParamsRegistry()?.addParamsInfo(OPEN_ID, openId)

            (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(EventTracker::class.java), EventTracker::class.java, "com.bytedance.minigame.transfer.plugin") as EventTracker?)?.setUserId(openId)

            (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(NetworkBridge::class.java), NetworkBridge::class.java, "com.bytedance.minigame.transfer.plugin") as NetworkBridge?)?.setCookie(OPEN_ID, openId)

            SharedPrefsWrapper.instance.putStringInRepo(SP_NAME,
                OPEN_ID, openId)
        }
        // Checked on its own, so a valid binding id is kept even when the open id is rejected.
        if (ValueChecker.isValid(bindingId)) {
            (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(EventTracker::class.java), EventTracker::class.java, "com.bytedance.minigame.transfer.plugin") as EventTracker?)?.getParamsRegistry()?.addParamsInfo(BINDING_ID, bindingId)

            (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(NetworkBridge::class.java), NetworkBridge::class.java, "com.bytedance.minigame.transfer.plugin") as NetworkBridge?)?.setCookie(BINDING_ID, bindingId)

            SharedPrefsWrapper.instance.putStringInRepo(SP_NAME,
                BINDING_ID, bindingId)
        }
    }

    /**
     * 清理用户信息
     */
    override fun onUploadCancel() {
        // The open id registry entry and cookie are set to null, but the tracker user id is reset
        // through setUserId(""), since that call is given a String here, not null.
        SdkLogger.d(TAG, "clearUserId")
        (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(EventTracker::class.java), EventTracker::class.java, "com.bytedance.minigame.transfer.plugin") as EventTracker?)?.getParamsRegistry()?.addParamsInfo(OPEN_ID, null)

        (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(EventTracker::class.java), EventTracker::class.java, "com.bytedance.minigame.transfer.plugin") as EventTracker?)?.setUserId("")

        (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(NetworkBridge::class.java), NetworkBridge::class.java, "com.bytedance.minigame.transfer.plugin") as NetworkBridge?)?.setCookie(OPEN_ID, null)

        // Reset to "" so the next onLoad reads the same value as on a first launch.
        SharedPrefsWrapper.instance.putStringInRepo(SP_NAME, OPEN_ID, "")

        (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(EventTracker::class.java), EventTracker::class.java, "com.bytedance.minigame.transfer.plugin") as EventTracker?)?.getParamsRegistry()?.addParamsInfo(BINDING_ID, null)

        (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(NetworkBridge::class.java), NetworkBridge::class.java, "com.bytedance.minigame.transfer.plugin") as NetworkBridge?)?.setCookie(BINDING_ID, null)

        // Binding id is reset last; no other clear method touches OPEN_ID or BINDING_ID.
        SharedPrefsWrapper.instance.putStringInRepo(SP_NAME, BINDING_ID, "")
    }
    // endregion



    // region # 应用信息字段传递
    /**
     * 应用信息（appLogExtra）传入
     */
    override fun onVideoPicked(extra: String) {
        // Logs the extra before it is checked.
        SdkLogger.d(TAG, "updateAppLogExtra, extra: $extra")
        // The extra string is passed unchanged to the registry, the cookie and the repo, with no
        // parsing.
        if (ValueChecker.isValid(extra)) {
            (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(EventTracker::class.java), EventTracker::class.java, "com.bytedance.minigame.transfer.plugin") as EventTracker?)?.getParamsRegistry()?.addParamsInfo(APP_LOG_EXTRA, extra)
            (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(NetworkBridge::class.java), NetworkBridge::class.java, "com.bytedance.minigame.transfer.plugin") as NetworkBridge?)?.setCookie(APP_LOG_EXTRA, extra)

            // Stored under APP_LOG_EXTRA, the key onLoad replays through this method.
            SharedPrefsWrapper.instance.putStringInRepo(SP_NAME, APP_LOG_EXTRA, extra)
        }
    }

    /**
     * 清理掉appLogExtra
     */
    override fun onUploadFinish() {
        // Clears the app log extra in the same three places that onVideoPicked writes it.
        SdkLogger.d(TAG, "clearAppLogExtra")
        (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(EventTracker::class.java), EventTracker::class.java, "com.bytedance.minigame.transfer.plugin") as EventTracker?)?.getParamsRegistry()?.addParamsInfo(APP_LOG_EXTRA, null)
        (ZeusTransformUtils.preCheckCast(ServiceLocator.getService(NetworkBridge::class.java), NetworkBridge::class.java, "com.bytedance.minigame.transfer.plugin") as NetworkBridge?)?.setCookie(APP_LOG_EXTRA, null)

        // "" is the same default onLoad reads APP_LOG_EXTRA with.
        SharedPrefsWrapper.instance.putStringInRepo(SP_NAME, APP_LOG_EXTRA, "")
    }
    // endregion


    /**
     * 清理当前保存的所有信息
     */
    override fun onPermissionDenied() {
        // Runs every clear method in turn. Together they cover every param key in the companion,
        // and no two of them touch the same key, so their order has no effect on the final state.
        SdkLogger.d(TAG, "clearAll")
        onUploadStart()
        onUploadSuccess()
        onUploadCancel()
        onUploadFinish()
    }
}
