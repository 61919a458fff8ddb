/*
 * Resolves the current process's name by trying four sources in order and stopping at the first
 * non-blank result: Application.getProcessName on API 28 and later, the hidden
 * ActivityThread.currentProcessName through reflection, ActivityManager's running-process list,
 * and /proc/<pid>/cmdline. The first non-blank name is cached in the object, so later calls skip
 * every lookup. A blank result is never cached, so each call retries until some source succeeds.
 * isMainProcess builds on this name, and killCurrentProcess stands alone.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build

import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader

object ProcessHelper {

    // Cached name of the current process
    private var processName = ""

    fun killCurrentProcess() {
        // Ends this process at once, without running any Activity or Application callbacks.
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    fun isMainProcess(context: Context): Boolean {
        // The default process carries the package name, so a process declared as ":remote" (named
        // "pkg:remote") returns false.
        return getProcessName(context) == context.packageName
    }

    fun getProcessName(context: Context): String {
        if (processName.isNotBlank()) {
            return processName
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The local val shadows the cached field, which is why the writes below go through
                // this.processName.
                val processName = Application.getProcessName() ?: ""
                if (processName.isNotBlank()) {
                    this.processName = processName
                    return processName
                }
            }
        } catch (ignore: Throwable) {
        }
        try {
            val processNameByReflection = getCurrentProcessNameByReflection()
            if (processNameByReflection.isNotBlank()) {
                this.processName = processNameByReflection
                return processNameByReflection
            }
        } catch (ignore: Throwable) {
        }
        try {
            val processNameFromActivityManager = context.getProcessNameFromActivityManager()
            if (processNameFromActivityManager.isNotBlank()) {
                this.processName = processNameFromActivityManager
                return processNameFromActivityManager
            }
        } catch (ignore: Throwable) {
        }
        try {
            val processNameFromProcFile = getProcessNameFromProcFile()
            if (processNameFromProcFile.isNotBlank()) {
                this.processName = processNameFromProcFile
                return processNameFromProcFile
            }
        } catch (ignore: Throwable) {
        }
        // Reached only when every source gave a blank name, so the field is still blank and the
        // result is "".
        return processName
    }

    private fun getCurrentProcessNameByReflection(): String {
        return try {
            val clazz = Class.forName("android.app.ActivityThread")
            // currentProcessName is static, so it is invoked with a null receiver; a non-String
            // result maps to "".
            val m = clazz.getDeclaredMethod("currentProcessName")
            m.isAccessible = true
            val result = m.invoke(null)
            if (result is String) {
                result
            } else {
                ""
            }
        } catch (t: Throwable) {
            ""
        }
    }

    private fun Context.getProcessNameFromActivityManager(): String {
        return try {
            val pid = android.os.Process.myPid()
            val activityManager =
                getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // If runningAppProcesses is null, the loop throws, and the catch turns that into "".
            for (processInfo in activityManager.runningAppProcesses) {
                if (processInfo.pid == pid) {
                    return processInfo.processName ?: ""
                }
            }
            ""
        } catch (t: Throwable) {
            ""
        }
    }


    private fun getProcessNameFromProcFile(): String {
        return try {
            // ISO-8859-1 maps each byte to exactly one char, so the loop can stop on a 0 value;
            // read() returns -1 at end of file, which also ends it.
            BufferedReader(InputStreamReader(FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1")).use { reader ->
                val builder = StringBuilder()
                var c: Int
                // The command line is terminated by a NUL byte
                while (reader.read().also { c = it } > 0) {
                    builder.append(c.toChar())
                }
                builder.toString()
            }
        } catch (t: Throwable) {
            ""
        }
    }
}
