package com.bytedance.applog.filter

import com.bytedance.applog.AppLog2
import com.bytedance.applog.log.LazyValue
import com.bytedance.applog.log.NativeLogWrapper
import com.bytedance.applog.priority.PriorityWrapper
import org.json.JSONObject

class NativeEventFilter(
    appLogInstance: AppLog2,
    config: JSONObject?,
    set: java.util.HashSet<String>?,
    map: java.util.HashMap<String, java.util.HashSet<String>>?
) : BaseStringFilter(appLogInstance, set, map) {

    val appId: String = appLogInstance.appId ?: ""

    var serverFilterEnabled = false

    private inner class InitTask(private val appLog: AppLog2, private val config: JSONObject?) : LazyValue<Boolean>() {

        override fun create(vararg params: Any?): Boolean {
            PriorityWrapper.initTask.get()
            // Mirror the instance's log switch in native code
            if (appLog.isLogEnabled()) {
                NativeLogWrapper.setLogEnabled(true)
            }
            val initResult = NativeFilterJNI.nativeInitServerFilter(
                appId,
                appLog.context.filesDir.absolutePath
            )

            // The config and the enabled flag are applied only when native init reports RESULT_OK.
            if (initResult == PriorityWrapper.RESULT_OK) {
                // Set filter config if provided
                config?.let {
                    NativeFilterJNI.nativeSetServerFilterConfig(appId, it.toString())
                }
                // Mark as enabled if the server filter is not empty
                serverFilterEnabled = !NativeFilterJNI.nativeIsServerFilterEmpty(appId)
            }
            // Always returns true, even if native init failed
            return true
        }
    }

    private val initTask: InitTask = InitTask(appLogInstance, config);

    /**
     * Runs native setup in the constructor, so serverFilterEnabled is settled before any event
     * check; if native init fails, it stays false.
     */
    init {
        initTask.get()
    }

    override fun isEventAllowed(key: String?, value: String?): Boolean {
        // Allow everything while the server filter is disabled
        if (!serverFilterEnabled) return true
        // A null key is passed to native code as an empty string.
        return NativeFilterJNI.nativeIsEventAllowed(appId, key ?: "")
    }

    override fun isFilterEmpty(): Boolean {
        return !serverFilterEnabled
    }

    // No key or value is blocked here: the native filter decides in isEventAllowed.
    override fun isAccepted(key: String?): Boolean {
        return true
    }

    override fun isAcceptedInSet(set: java.util.HashSet<String>?, value: String?): Boolean {
        return true
    }

    fun clearCache() {
        NativeFilterJNI.nativeClearCache(appId)
        // Every event passes from here on; this class sets the flag again only inside InitTask.
        serverFilterEnabled = false
    }
}
