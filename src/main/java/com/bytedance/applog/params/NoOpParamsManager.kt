/*
 * Stands in for both ParamStoreProvider and ParamsManager while ignoring all input. Every business
 * id gets the same NoOpParamStore, whose writes, clears, config loads and limits have no effect.
 * Its reads return null.
 */
package com.bytedance.applog.params

import androidx.lifecycle.LifecycleOwner

object NoOpParamsManager : ParamStoreProvider, ParamsManager {

    override fun getStore(biz: String): ParamStore {
        return NoOpParamStore
    }

    override fun extractCpData(event: String, envType: String?): String? {
        // Returns an empty string rather than null, so callers that null-check still receive a
        // value.
        return ""
    }

    override fun setDebugMode(status: Boolean) {

    }

    override fun destroy() {

    }

    /**
     * A single stateless instance, so handing it to every business id causes no shared-state
     * conflict.
     */
    object NoOpParamStore : ParamStore {
        override fun set(
            key: String,
            value: Any,
            valueLifecycle: LifecycleOwner
        ) {
            // No-op
        }

        override fun set(
            key: String,
            value: Any,
            context: Map<String, Any>
        ) {
            // No-op
        }

        override fun set(
            key: String,
            value: Any,
            context: Map<String, Any>,
            valueLifecycle: LifecycleOwner
        ) {
            // No-op
        }

        override fun put(key: String, value: Any) {
            // No-op
        }

        override fun clear() {
            // No-op
        }

        override fun remove(key: String) {
            // No-op
        }

        override fun get(key: String): Any? {
            // Nothing is ever stored, so each lookup misses.
            return null
        }

        override fun setEnabled(isEnabled: Boolean) {
        }

        override fun loadConfig(configJsonArray: String) {

        }

        override fun setMaxSize(maxSize: Int) {

        }

    }
}
