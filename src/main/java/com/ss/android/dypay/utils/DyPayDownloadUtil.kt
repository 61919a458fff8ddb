/*
 * Checks whether the packages AWEME_PACKAGE and AWEME_LITE_PACKAGE are installed and can handle a
 * given URI, and sends the user to install when needed. The availability checks chain from
 * getAppStatus through openAwemeScheme or isAwemeLiteAvailable down to isPackageInstalled and
 * canOpenScheme, which only query the PackageManager and launch nothing. The install path tries an
 * app-store details page first, falls back to a browser chooser for DOWNLOAD_URL, and reports
 * whether either could be started.
 */
package com.ss.android.dypay.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bytedance.minigame.transfer.plugin.R
import com.ss.android.dypay.activity.DyPayEntranceActivity
import com.volcengine.zeus.transform.ZeusTransformUtils

object DyPayDownloadUtil {
    private const val DOWNLOAD_URL = "https://pay.example/cashdesk/download"

    private const val MARKET_DETAILS_PREFIX = "market://details?id="

    private const val AWEME_PACKAGE = "com.ss.android.ugc.aweme"

    private const val AWEME_LITE_PACKAGE = "com.ss.android.ugc.aweme.lite"

    const val CASHIER_SCHEME = "ttcjpay://dypay/cashier"

    const val SIGN_SCHEME = "ttcjpay://dypay/sign"

    const val AWEME_SCHEME = "dypay://aweme"

    const val AWEME_LITE_SCHEME = "ttcjpay://dypay/awemelite"

    /**
     * Returns true once an activity was launched, and false only when neither a store app nor a
     * browser resolves its intent; resolving first sends an unhandled URI to the fallback instead
     * of a launch attempt.
     */
    fun openAwemeMarket(activity: Activity): Boolean {
        val mActivity = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity
        var isHandled: Boolean
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(MARKET_DETAILS_PREFIX + AWEME_PACKAGE)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(mActivity.packageManager) != null) {
            ZeusTransformUtils.startActivity(mActivity, intent, "com.bytedance.minigame.transfer.plugin")
            isHandled = true
        } else {
            isHandled = openDownloadInBrowser(mActivity)
        }
        return isHandled
    }


    /**
     * 打开浏览器下载
     * @param activity
     * @return 是否处理
     */
    private fun openDownloadInBrowser(activity: Activity): Boolean {
        val mActivity = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL))
        var isHandled = false
        if (intent.resolveActivity(mActivity.packageManager) != null) {
            // Wraps the intent in a chooser titled by a string resource, so the user picks a
            // browser even if a default is set.
            ZeusTransformUtils.startActivity(mActivity, Intent.createChooser(intent, mActivity.getString(R.string.dypay_download_with_browser)), "com.bytedance.minigame.transfer.plugin")
            isHandled = true
        }
        return isHandled
    }


    /**
     * The full app wins when both apps are installed; the lite app is reported only when the full
     * app is missing or cannot resolve the cashier scheme.
     */
    fun getAppStatus(context: Context?): AppStatus {
        val mContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
        return when {
            openAwemeScheme(mContext) -> AppStatus.AWEME_AVAILABLE
            isAwemeLiteAvailable(mContext) -> AppStatus.AWEME_LITE_AVAILABLE
            else -> AppStatus.UNAVAILABLE
        }
    }

    /**
     * Despite the name, it only checks and starts nothing; true needs the package installed and an
     * activity that resolves the given or fallback scheme.
     */
    fun openAwemeScheme(context: Context?, scheme: String? = null): Boolean {
        val mContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
        val mScheme = ZeusTransformUtils.preCheckCast(scheme, CharSequence::class.java, "com.bytedance.minigame.transfer.plugin") as CharSequence?

        if (!isPackageInstalled(mContext, AWEME_PACKAGE)) return false

        // A null or empty scheme falls back to DyPayEntranceActivity.getCashierScheme().
        return canOpenScheme(mContext, mScheme.isNullOrEmpty().let { if (it) null else scheme }
                ?: DyPayEntranceActivity.getCashierScheme())
    }

    fun isAwemeLiteAvailable(context: Context?): Boolean {
        val mContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
        if (!isPackageInstalled(mContext, AWEME_LITE_PACKAGE)) return false

        return canOpenScheme(mContext, AWEME_LITE_SCHEME)
    }

    /**
     * A null context or package name yields false.
     */
    private fun isPackageInstalled(context: Context?, packageName: String?): Boolean {
        val mContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
        if (mContext == null || packageName == null) return false

        return try {
            // getApplicationInfo throws when the package is absent, and the catch turns that into
            // false.
            mContext.packageManager.getApplicationInfo(packageName, 0) != null
        } catch (e: Exception) {
            false
        }
    }

    /**
     * True when at least one installed activity would handle an ACTION_VIEW intent for the URI.
     */
    private fun canOpenScheme(context: Context?, scheme: String?): Boolean {
        val mContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
        if (mContext == null) return false
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(scheme)
        return intent.resolveActivity(mContext.packageManager) != null
    }

    /**
     * Result of getAppStatus, listed in the priority order of its checks.
     */
    enum class AppStatus {
        AWEME_AVAILABLE,
        AWEME_LITE_AVAILABLE,
        UNAVAILABLE
    }
}
