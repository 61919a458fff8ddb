package com.android.ttcjpaysdk.base.settings.experiment

object SettingCallGuard {
    // Runs the block only when the AB provider is present; any failure yields null.
    @JvmStatic
    fun <T> invokeGuarded(block: () -> T): T? {
        // The reflection check runs on every call; nothing is cached.
        if (!ExperimentSettings.isAbProviderAvailable()) {
            return null
        }
        return runCatching(block).getOrNull()
    }
}
