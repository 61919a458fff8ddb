package com.bytedance.dataplatform.config

import java.lang.reflect.Type

/**
 * Stand-in for the maker's A/B experiment platform (not served): there are no experiments here,
 * so every experiment key and setting answers the default it is given.
 */
class ExperimentKey<T>(val key: String, val type: Type, private val defaultValue: T) {
    private var sticky = true

    fun setSticky(sticky: Boolean): ExperimentKey<T> {
        this.sticky = sticky
        return this
    }

    fun getValue(sendFetch: Boolean): T = defaultValue
}

interface SettingInternal {
    fun isSticky(): Boolean
}

object Setting : SettingInternal {
    override fun isSticky(): Boolean = false
}

fun <T> setting(key: String, type: Type, defaultValue: T, sticky: Boolean): T? = defaultValue
