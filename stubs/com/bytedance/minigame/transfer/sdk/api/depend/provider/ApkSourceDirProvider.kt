/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): gives the path of the host's APK, set by the host (the example host hands in its own).
 */
package com.bytedance.minigame.transfer.sdk.api.depend.provider

object ApkSourceDirProvider {
    private var apkSourceDir = ""

    fun setApkSourceDir(dir: String) {
        apkSourceDir = dir
    }

    fun getApkSourceDir(): String = apkSourceDir
}
