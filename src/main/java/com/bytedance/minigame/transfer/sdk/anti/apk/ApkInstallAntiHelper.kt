/*
 * Watches intents that ask to view an APK archive and, on a background thread, reads the archive's
 * package data, then reports an analytics event when its package name differs from the running
 * app's but its label or package name resembles it. handle is the entry point and only queues work
 * on the disk IO pool. parseApkInfoFromUri makes a local copy through Uri2PathUtil, parseApkInfo
 * compares the archive with the host app, and reportApkInfo builds and sends the JSON event. The
 * only state kept between calls is the timestamp set by markInitTime, which reportApkInfo reads.
 */
package com.bytedance.minigame.transfer.sdk.anti.apk

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ThreadPool
import com.bytedance.minigame.transfer.sdk.hook.IntentInterceptor
import com.bytedance.minigame.transfer.sdk.util.Logger2
import org.json.JSONObject
import java.io.File

/**
 * 监听第三方应用的安装事件，以便收集相关的特征信息（如应用的标题、包名 和 MD5 等信息）。
 */
object ApkInstallAntiHelper : IntentInterceptor {

    private const val TAG = "Anti_ApkInstallAntiHelper"
    private const val APK_MIME_TYPE = "application/vnd.android.package-archive"
    private const val REPORT_EVENT_NAME = "mga_anti_change_pkg_report"

    private const val KEY_NEW_PKG_NAME = "new_pkg_name"
    private const val KEY_NEW_APP_NAME = "new_app_name"
    private const val KEY_NEW_VERSION_NAME = "new_version_name"
    private const val KEY_NEW_VERSION_CODE = "new_version_code"
    private const val KEY_NEW_APK_PATH = "new_apk_path"
    private const val KEY_NEW_APK_MD5 = "new_apk_md5"
    private const val KEY_STACK_TRACE = "stack_trace"
    private const val KEY_TIME_FROM_INIT = "time_from_init"

    /** 初始化的时间；output unit: ns(nanos) */
    private var initTimeNanos: Long = 0L

    /**
     * Sets the base for the time_from_init field; until this runs the base is 0, so the reported
     * value is the raw System.nanoTime reading converted to milliseconds.
     */
    fun markInitTime() {
        initTimeNanos = System.nanoTime()
    }

    /**
     * Only a view intent that has the APK MIME type and a data Uri is acted on; any other intent,
     * including null, returns at once. The copy and hash run on the disk IO pool, so handle does
     * no file work itself.
     */
    override fun handle(context: Context, intent: Intent?) {
        if (intent?.action == null || intent.type == null) {
            return
        }
        val action = intent.action
        val type = intent.type
        val uri = intent.data

        if (action == Intent.ACTION_VIEW &&
            type == APK_MIME_TYPE &&
            uri != null
        ) {
            parseApkInfoAsync(context, uri)
        }
    }

    /**
     * 上报新 APK 的信息
     */
    private fun reportApkInfo(
        pkgName: String?,
        appName: String?,
        versionName: String?, versionCode: Int,
        apkPath: String, apkUri: Uri?
    ) {
        // A failure anywhere in building or sending the event, including reading the file for the
        // hash, is logged and swallowed.
        try {
            val jsonInfo = JSONObject()
            jsonInfo.put(KEY_NEW_PKG_NAME, pkgName)
            jsonInfo.put(KEY_NEW_APP_NAME, appName)
            jsonInfo.put(KEY_NEW_VERSION_NAME, versionName)
            jsonInfo.put(KEY_NEW_VERSION_CODE, versionCode)
            jsonInfo.put(KEY_NEW_APK_PATH, apkUri)
            jsonInfo.put(KEY_NEW_APK_MD5, Logger2.fileMd5(File(apkPath)))
            jsonInfo.put(KEY_STACK_TRACE, Logger2.getCallStackText())
            // Whole milliseconds: 2_500_000_000 ns elapsed becomes 2500, and integer division
            // drops the remainder.
            val elapseMs = (System.nanoTime() - initTimeNanos) / 1_000_000L
            jsonInfo.put(KEY_TIME_FROM_INIT, elapseMs)

            // If no EventTracker is registered, the event is skipped, but the log line below still
            // runs.
            val eventTracker = ServiceLocator.of(EventTracker::class.java)
            eventTracker?.onEventWithJson(
                REPORT_EVENT_NAME,
                jsonInfo
            )

            Logger2.logMessage(
                TAG, "reportEvent, $REPORT_EVENT_NAME \n $jsonInfo"
            )
        } catch (tx: Exception) {
            Logger2.warnWithError(TAG, "reportEvent, failed", tx)
        }
    }

    private fun parseApkInfoAsync(context: Context?, uri: Uri) {
        ThreadPool.diskIO.execute {
            parseApkInfoFromUri(context, uri)
        }
    }

    /**
     * The Uri's content is first copied to a local file because getPackageArchiveInfo takes a
     * path. The copy is deleted after parsing. Throwable is caught so that no error escapes into
     * the pool's worker thread.
     */
    private fun parseApkInfoFromUri(context: Context?, uri: Uri) {
        var apkPath: String? = null
        try {
            if (context != null) {
                apkPath = Uri2PathUtil.getFilePathFromUri(context, uri)
            }
            if (apkPath != null) {
                parseApkInfo(context, apkPath, uri)
                Uri2PathUtil.deleteConvertedFile(apkPath)
            } else {
                Logger2.warn(TAG, "parseApkInfoFromUri, cannot get file path from Uri: $uri")
            }
        } catch (tx: Throwable) {
            Logger2.warnWithError(TAG, "parseApkInfoFromUri, failed", tx)
        }
    }

    private fun parseApkInfo(context: Context?, apkPath: String, apkUri: Uri?) {
        val context = context ?: return

        try {
            val packageManager = context.packageManager
            // A null result means the file could not be parsed as a package, and nothing is
            // reported.
            val packageInfo = packageManager.getPackageArchiveInfo(apkPath, 0)
            if (packageInfo == null) {
                Logger2.warn(TAG, "parseApkInfo failed, packageInfo == null, apkPath: $apkPath")
                return
            }

            val appInfo = packageInfo.applicationInfo
            // Pointing both resource paths at the archive lets getApplicationLabel read the label
            // from the archive's own resources.
            appInfo.sourceDir = File(apkPath).absolutePath
            appInfo.publicSourceDir = File(apkPath).absolutePath

            val newPackageName = appInfo.packageName
            val newVersionName = packageInfo.versionName
            val newVersionCode = packageInfo.versionCode
            val newAppName = packageManager.getApplicationLabel(appInfo).toString()

            val curPackageName = context.packageName
            // An archive with the same package name as the running app, or one where either name
            // is null, is only logged.
            if (curPackageName != null && newPackageName != null &&
                curPackageName != newPackageName
            ) {
                val curAppName = packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(
                        curPackageName,
                        0
                    )
                ).toString()

                // Reports when the labels are equal; or when the host label passes
                // isLikelyAppLabel and its first two characters match the new label's, e.g. "Hero
                // Run" against "Heroes"; or when the host package is the new package plus
                // ".bytedance.minigame", e.g. "a.b" and "a.b.bytedance.minigame".
                if (curAppName == newAppName ||
                    (curAppName.isLikelyAppLabel() && curAppName.hasCommonPrefix(newAppName, 2)) ||
                    curPackageName == "$newPackageName.bytedance.minigame"
                ) {
                    reportApkInfo(
                        newPackageName,
                        newAppName,
                        newVersionName, newVersionCode,
                        apkPath, apkUri
                    )
                } else {
                    Logger2.logMessage(
                        TAG, "parseApkInfo, another app: $newAppName $newPackageName"
                    )
                }
            } else {
                Logger2.logMessage(
                    TAG, "parseApkInfo, the same package name: $curPackageName $newPackageName"
                )
            }
        } catch (tx: Throwable) {
            Logger2.warnWithError(TAG, "parseApkInfo, failed", tx)
        }
    }

    /** 判断应用名是不是普通的名字（简便判断） */
    private fun String.isLikelyAppLabel(): Boolean {
        // "Hero Run" passes; "com.x.game", any blank label, and any label of 15 or more characters
        // fail.
        return this.isNotBlank() && !this.startsWith("com") && this.length < 15
    }

    /** 判断两个字符串的开头是不是至少有 minCount 个字符是完全相同的 */
    private fun String.hasCommonPrefix(another: String, minCount: Int): Boolean {
        // A non-positive minCount returns false rather than counting as a trivial match.
        if (minCount <= 0) {
            return false
        }
        var count = 0
        val leastLength = Math.min(this.length, another.length)
        var i = 0
        // Stops at the first mismatch. "Hero" and "Help" with minCount 2 return true at index 1.
        // "Hero" and "zero" return false at index 0, as does an empty string on either side.
        while (i < leastLength) {
            if (this[i] == another[i]) {
                count++
                if (count >= minCount) {
                    return true
                }
            } else {
                break
            }
            i++
        }
        return false
    }

    /**
     * Hands originResult back unchanged, so this interceptor only observes intents through handle.
     */
    override fun intercept(intent: Intent?, originResult: Any?): Any? {
        return originResult
    }
}
