/*
 * Reads facts about the host app and other installed packages through PackageManager: the host's
 * version name and code, its display label and an MD5 fingerprint of its first signing
 * certificate, plus whether another package is installed and launchable or a URI has a handler.
 * The four host-app getters store a result in a private field once a lookup gives a non-blank or
 * non-zero value, so later calls skip PackageManager. A failed or empty lookup leaves the field at
 * its default, and the next call tries again. Every method catches exceptions and returns an empty
 * string, zero, false or NOT_INSTALL instead of throwing.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.Uri
import android.os.Build
import android.util.Pair
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

object AppInfoUtils {

    private const val TAG = "AppInfoUtils"

    /**
     * Blank means not yet known; getVersionName fills it and returns it on later calls.
     */
    private var versionNameCache: String = ""

    /**
     * Zero counts as unset, so an app whose versionCode really is 0 is queried on every call.
     */
    private var versionCodeCache: Int = 0

    private var appName: String = ""

    private var appSignature: String = ""

    /**
     * Shared result for a package that is absent, has no launcher entry or fails the lookup:
     * installed false, version -1.
     */
    private val NOT_INSTALL = Pair(false, -1)

    fun getVersionName(context: Context): String {
        val nonNullContext = context
        if (versionNameCache.isNotBlank()) {
            return versionNameCache
        }
        // A failure leaves the cache blank, so the empty string is returned and the next call
        // retries; a null versionName also becomes blank through orEmpty.
        runCatching {
            versionNameCache = nonNullContext
                .applicationContext.packageManager
                .getPackageInfo(nonNullContext.packageName, 0)
                .versionName.orEmpty()
        }
        return versionNameCache
    }

    fun getVersionCode(context: Context): Int {
        val nonNullContext = context
        if (versionCodeCache != 0) {
            return versionCodeCache
        }
        // On failure the cache stays 0, so 0 is returned and the next call queries again.
        runCatching {
            versionCodeCache = nonNullContext
                .applicationContext.packageManager
                .getPackageInfo(nonNullContext.packageName, 0)
                .versionCode
        }
        return versionCodeCache
    }

    fun getAppName(context: Context): String {
        val nonNullContext = context
        if (appName.isNotBlank()) {
            return appName
        }
        runCatching {
            var appLabel: String? = null
            val packageInfo = nonNullContext
                .packageManager
                .getPackageInfo(nonNullContext.packageName, 0)

            // A non-zero labelRes means the label is a string resource, resolved through the
            // caller's resources; otherwise the literal label text is used.
            val labelRes = packageInfo.applicationInfo.labelRes
            appLabel = if (labelRes != 0) {
                nonNullContext.getResources().getString(labelRes)
            } else {
                packageInfo.applicationInfo.nonLocalizedLabel?.toString().orEmpty() //防止label是一个固定字符串
            }

            appName = appLabel.orEmpty()
        }
        return appName
    }

    //只取第一个签名
    fun getAppSignature(context: Context): String {
        val nonNullContext = context
        if (appSignature.isNotBlank()) {
            return appSignature
        }
        runCatching {
            val pm: PackageManager = nonNullContext
                .applicationContext.packageManager
            val packageName: String = nonNullContext.packageName
            // From API 28 the signing data is requested in signingInfo; older levels fill the
            // signatures array instead.
            val flags: Int =
                if (Build.VERSION.SDK_INT >= 28) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES
            var packageInfo: PackageInfo

            // 1. 获取 packageInfo
            if (Build.VERSION.SDK_INT >= 33) {
                packageInfo = pm.getPackageInfo(
                    packageName, PackageManager.PackageInfoFlags.of(flags.toLong())
                )
            } else {
                @Suppress("DEPRECATION")
                packageInfo = pm.getPackageInfo(packageName, flags)
            }

            // 2. 提取 Signature
            val signatures: Array<Signature> = if (Build.VERSION.SDK_INT >= 28) {
                val signingInfo = packageInfo.signingInfo
                if (signingInfo != null) {
                    // With several signers the current APK signers are read; with one signer the
                    // certificate history is read. In both cases only index 0 is hashed below.
                    if (signingInfo.hasMultipleSigners()) {
                        signingInfo.apkContentsSigners
                    } else {
                        signingInfo.getSigningCertificateHistory()
                    }
                } else {
                    emptyArray()
                }
            } else {
                packageInfo.signatures
            } ?: emptyArray()

            // 3. 处理空数组防异常
            if (signatures.isNotEmpty()) {
                val signature = signatures[0]

                // 获取 X509 证书
                val cf = CertificateFactory.getInstance("X509")
                // The signature bytes are parsed as an X.509 certificate, and its encoded form is
                // what gets hashed.
                val cert = cf.generateCertificate(ByteArrayInputStream(signature.toByteArray())) as X509Certificate

                // 计算证书的 MD5
                val md = MessageDigest.getInstance("MD5")
                val md5 = md.digest(cert.encoded)

                // Each of the 16 MD5 bytes becomes two uppercase hex digits, e.g. byte 0x0A gives
                // "0A" and -1 gives "FF", for a 32-character result.
                appSignature = md5.joinToString("") {
                    "%02X".format(it)
                }
            }

            SdkLogger.d(TAG, "getAppSignature: $appSignature")
        }.onFailure {
            SdkLogger.e(TAG, "getAppSignature error: ${it.message}")
        }
        return appSignature
    }

    /**
     * Returns (true, versionCode) only when the package resolves and also has a launch intent. An
     * installed package without a launcher entry is reported as NOT_INSTALL.
     */
    fun getInstallState(context: Context, packageName: String): Pair<Boolean, Int> {
        val nonNullContext = context
        if (packageName.isBlank()) {
            return NOT_INSTALL
        }
        try {
            val pm = nonNullContext
                .applicationContext.packageManager ?: return NOT_INSTALL
            // getPackageInfo throws for an unknown package; the catch logs it and NOT_INSTALL is
            // returned.
            val packageInfo = pm.getPackageInfo(packageName, 0)
            if (packageInfo != null && hasLaunchIntent(nonNullContext, packageName)) {
                return Pair(true, packageInfo.versionCode)
            }
        } catch (e: Throwable) {
            SdkLogger.w(
                TAG,
                "check is install by package info error! packageName = $packageName, exception = $e"
            )
        }

        return NOT_INSTALL
    }

    /**
     * True when PackageManager can build a launch intent for the package; blank names, no launcher
     * entry and errors give false.
     */
    fun hasLaunchIntent(context: Context, packageName: String): Boolean {
        val nonNullContext = context
        if (packageName.isBlank()) {
            return false
        }
        try {
            val pm = nonNullContext
                .applicationContext.packageManager ?: return false
            val launchIntent = pm.getLaunchIntentForPackage(packageName)
            if (launchIntent != null) {
                return true
            }
        } catch (e: Throwable) {
            SdkLogger.w(
                TAG,
                "check is install by launch intent error! packageName = $packageName, exception = $e"
            )
        }

        return false
    }

    /**
     * Parses the string as a URI and reports whether any activity answers ACTION_VIEW for it; a
     * blank string gives false.
     */
    fun canHandleScheme(context: Context, scheme: String): Boolean {
        val nonNullContext = context
        if (scheme.isBlank()) {
            return false
        }
        try {
            val pm = nonNullContext
                .applicationContext.packageManager ?: return false
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme))
            // MATCH_DEFAULT_ONLY keeps only activities that declare the default category, the ones
            // an implicit startActivity could pick.
            val flag = PackageManager.MATCH_DEFAULT_ONLY
            val resolveInfos = pm.queryIntentActivities(intent, flag)
            if (resolveInfos.isEmpty()) {
                return false
            }
        } catch (e: Throwable) {
            SdkLogger.w(
                TAG,
                "check is install by scheme error! scheme = $scheme, exception = $e"
            )
            // A failed query counts as no handler, so the method does not reach the final true.
            return false
        }
        return true
    }
}
