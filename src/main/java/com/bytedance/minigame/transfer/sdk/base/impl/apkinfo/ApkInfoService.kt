/*
 * Supplies event fields read from the extra block of the installed apk, and falls back to the last
 * cached copy when that read gives nothing. apkInfoJson is loaded once through ExtraLoader.
 * minigameExtraJson is parsed from the click_id_nature string inside it. The EventInfoProvider
 * getters return one of these two objects whole, as a string map, or as a single field. After the
 * raw string is read, a report is posted to the main thread.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.apkinfo

import android.app.Application
import android.content.Context
import com.bytedance.apk.extra.ExtraLoader
import com.bytedance.minigame.transfer.sdk.api.depend.provider.ApkSourceDirProvider
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.info.EventInfoProvider
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.base.impl.MinigameReporter
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONObject

class ApkInfoService : BaseLifecycleListener(), EventInfoProvider {
    companion object {
        private const val TAG = "ApkInfoService"
        private const val PLUGIN_NAME = "com.bytedance.minigame.transfer.plugin"

        private const val KEY_CLICK_ID_NATURE = "click_id_nature"   // minigameExtra 以字符串形式存储在该字段中
        private const val KEY_HUME_CHANNEL_ID = "hume_channel_id"
        private const val KEY_CLICK_ID = "click_id"
        private const val KEY_SECRET_MSG = "secret_msg"
        private const val KEY_FROM_APP_ID = "from_app_id"
    }

    /**
     * apk info json 带有缓存
     */
    private val apkInfoJson: JSONObject by lazy {
        // A non-empty load wins and replaces the stored copy. An empty load, such as a blank extra
        // string that made parsing throw, returns the cached object instead. setApkInfo then
        // stores whichever object won, and does nothing if both were empty.
        loadApkInfoJson()
            .let {
                if (JsonUtils.run { it.isEmpty }) {
                    ApkInfoCache.getApkInfo()
                } else {
                    it
                }
            }
            .apply { ApkInfoCache.setApkInfo(this) }
    }

    /**
     * minigame extra json 带有缓存
     */
    private val minigameExtraJson: JSONObject by lazy {
        (try {
            // A missing key defaults to "{}" and gives an empty object. A malformed string throws,
            // becomes null and is replaced by an empty object. In both cases the cached extra is
            // used instead.
            JSONObject(apkInfoJson.optString(KEY_CLICK_ID_NATURE, "{}"))
        } catch (throwable: Throwable) {
            null
        } ?: JSONObject())
            .let {
                if (JsonUtils.run { it.isEmpty }) {
                    ApkInfoCache.getMinigameExtra()
                } else {
                    it
                }
            }
            .apply { ApkInfoCache.setMinigameExtra(this) }
    }

    /**
     * ================================ EventInfoProvider ================================
     */

    override fun getDeviceInfo(): JSONObject {
        return JsonUtils.deepCopy(json = apkInfoJson)
    }

    override fun getDeviceHeaders(): Map<String, String> {
        return JsonUtils.toStringMap(json = apkInfoJson)
    }

    override fun getAppInfo(): JSONObject {
        // Unlike getDeviceInfo, this drops the nested extra string, so app info and app headers
        // carry only the top-level apk fields.
        return JsonUtils.deepCopy(json = apkInfoJson).apply { remove(KEY_CLICK_ID_NATURE) }
    }

    override fun getAppHeaders(): Map<String, String> {
        return JsonUtils.toStringMap(json = getAppInfo())
    }

    /**
     * These four getters read fixed keys: hume_channel_id and click_id from the apk info, and
     * secret_msg and from_app_id from the extra. Each defaults to an empty string.
     */
    override fun getAbVersion(): String {
        return apkInfoJson.optString(KEY_HUME_CHANNEL_ID, "")
    }

    override fun getAbGroup(): String {
        return apkInfoJson.optString(KEY_CLICK_ID, "")
    }

    override fun getUserInfo(): JSONObject {
        return JsonUtils.deepCopy(json = minigameExtraJson)
    }

    override fun getUserHeaders(): Map<String, String> {
        return JsonUtils.toStringMap(json = minigameExtraJson)
    }

    override fun getRegion(): String {
        return minigameExtraJson.optString(KEY_SECRET_MSG, "")
    }

    override fun getLanguage(): String {
        return minigameExtraJson.optString(KEY_FROM_APP_ID, "")
    }

    /**
     * ================================ load apk info ================================
     */

    private fun loadApkInfoJson(): JSONObject {
        return try {
            // The registered fetcher answers ExtraLoader with the path from ApkSourceDirProvider.
            ExtraLoader.registerFetcher { context: Context? ->
                fetchApkSourceDir(
                    context
                )
            }

            // A null result becomes an empty string. The JSONObject constructor below then throws,
            // and the catch returns an empty object.
            val jsonStr = ExtraLoader.getExtra(
                ZeusTransformUtils.preCheckCast(
                    ZeusTransformUtils.preCheckCast(
                        ZeusTransformUtils.wrapperContext(SdkContext.appContext, PLUGIN_NAME),
                        Application::class.java,
                        PLUGIN_NAME
                    ) as Application,
                    Context::class.java,
                    PLUGIN_NAME
                ) as Context
            )?.trim()?.toString() ?: ""

            // This is posted rather than called directly, because reportParseResult reads
            // apkInfoJson, whose lazy initializer is still running here. It runs before parsing,
            // so invalid JSON is still reported.
            MainThreadHelper.postOnUiThread { reportParseResult(jsonStr) }

            JSONObject(jsonStr)
        } catch (e: Throwable) {
            JSONObject()
        }
    }

    private fun fetchApkSourceDir(context: Context?): String {
        // The wrapped context is discarded, and the path comes only from ApkSourceDirProvider.
        ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, PLUGIN_NAME)
        return ApkSourceDirProvider.getApkSourceDir()
    }

    /**
     * ================================ 以下内容用于上报数据 ================================
     */
    private fun reportParseResult(originalApkInfo: String) {
        SdkLogger.d(TAG, "reportParseResult: originalApkInfo = $originalApkInfo")
        // The parsed values sent here may be cached copies if the fresh load was empty.
        MinigameReporter.reportApkInfo(
            originalApkInfo,
            apkInfoJson.toString(),
            minigameExtraJson.toString()
        )
    }
}
