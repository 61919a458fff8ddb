/*
 * Supplies the host-side services that the Douyin open SDK calls for app info, networking, images,
 * logging, events, settings and common parameters. Each nested object reads SdkContext.appContext,
 * or resolves a service through ServiceLocator, on every call, so nothing is cached and results
 * follow the current registrations. When a service is not registered, the getters return empty
 * strings, empty JSON or empty maps, and events are not sent. A null tag, message, event name or
 * setting name also ends the call early.
 */
package com.bytedance.minigame.transfer.sdk.auth.impl.douyin

import android.util.SparseArray
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.settings.SettingsManager
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.AppInfoUtils
import com.bytedance.sdk.open.aweme.adapter.picasso.PicassoImageService
import com.bytedance.sdk.open.aweme.adapter.melveren.OpenNetworkMelveRenServiceImpl
import com.bytedance.sdk.open.aweme.core.OpenEventService
import com.bytedance.sdk.open.aweme.core.OpenHostInfoService
import com.bytedance.sdk.open.aweme.core.OpenHostSettingService
import com.bytedance.sdk.open.aweme.core.OpenLogService
import com.bytedance.sdk.open.aweme.core.OpenOptionService
import org.json.JSONObject

/**
 * 抖音开放 SDK 的宿主依赖实现（单例）
 */
object DouyinHostServices {

    /** 宿主信息服务 */
    object HostInfoProvider : OpenHostInfoService {
        /**
         * App name and version are read from SdkContext.appContext at call time, so it must be set
         * before the SDK asks for them.
         */
        override fun getAppName(): String = AppInfoUtils.getAppName(SdkContext.appContext)
        override fun getVersionName(): String = AppInfoUtils.getVersionName(SdkContext.appContext)
        override fun getAppId(): String = "YOUR_APP_ID"
        /**
         * This and getVersionCode return the same number as text; for example, 42 becomes "42".
         */
        override fun getUpdateVersionCode(): String =
            AppInfoUtils.getVersionCode(SdkContext.appContext).toString()
        override fun getVersionCode(): String =
            AppInfoUtils.getVersionCode(SdkContext.appContext).toString()
        override fun getChannel(): String = "minigame_app"
        /**
         * Device id and install id both come from EventTracker, and the install id uses getAppKey.
         * Each returns "" when no EventTracker is registered.
         */
        override fun getDeviceId(): String =
            ServiceLocator.resolve(EventTracker::class.java)?.getDid() ?: ""
        override fun getInstallId(): String =
            ServiceLocator.resolve(EventTracker::class.java)?.getAppKey() ?: ""

        /**
         * No extra entries are supplied; each call returns a new, empty array.
         */
        override fun extraInfo(): SparseArray<String> = SparseArray()
    }

    /** 网络服务，沿用 MelveRen 实现 */
    object NetworkService : OpenNetworkMelveRenServiceImpl()

    /** SDK 适配实现，沿用默认行为 */
    object AwemeAdapter : PicassoImageService()

    /** 日志服务（桥接到 SdkLogger） */
    object LogService : OpenLogService {
        /**
         * A null tag or message drops the line instead of passing null to SdkLogger, and i, w and
         * e follow the same rule.
         */
        override fun d(tag: String?, msg: String?) {
            if (tag == null) return
            if (msg == null) return
            SdkLogger.d(tag,msg)
        }
        override fun i(tag: String?, msg: String?) {
            if (tag == null) return
            if (msg == null) return
            SdkLogger.i(tag,msg)
        }
        override fun w(tag: String?, msg: String?) {
            if (tag == null) return
            if (msg == null) return
            SdkLogger.w(tag,msg)
        }
        override fun e(tag: String?, msg: String?) {
            if (tag == null) return
            if (msg == null) return
            SdkLogger.e(tag,msg)
        }
    }

    /** 事件服务（桥接到 EventTracker） */
    object EventService : OpenEventService {
        override fun sendEventV3(event: String?, params: JSONObject?) {
            if (event == null) return
            // Null params become an empty JSONObject, so onEventWithJson never receives null. If
            // EventTracker is not resolved, the event is dropped.
            ServiceLocator.resolve(EventTracker::class.java)?.onEventWithJson(
                event,
                params = params ?: JSONObject()
            )
        }
    }

    /** 宿主设置服务（设置项从 SettingsManager 读取，不支持曝光 vid） */
    object SettingService : OpenHostSettingService {
        /**
         * Expose vids are not stored: reads return a new empty list and writes report false.
         */
        override fun getExposeVids(): List<String> = ArrayList()
        override fun setExposeVids(vids: List<String>?): Boolean = false
        override fun getSettingJson(settingName: String?): JSONObject {
            if (settingName == null) return JSONObject()
            // An empty JSONObject is returned when SettingsManager is not resolved or has no value
            // for the name.
            val value = ServiceLocator.resolve(SettingsManager::class.java)?.getSettingsJson(settingName)
            return value ?: JSONObject()
        }
    }

    /** 公参服务 */
    object OptionService : OpenOptionService {
        override fun getCommonParams(): HashMap<String, String> {
            val map = ServiceLocator.resolve(EventTracker::class.java)?.getCommonParams()
            // Copies the tracker's map into a new HashMap, so callers can change the result
            // without affecting the source. The result is empty when EventTracker is not resolved.
            return HashMap(map ?: HashMap())
        }
    }
}
