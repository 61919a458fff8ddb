/*
 * Copies a map into a Bundle, picking the typed put method from each value's runtime type; a null
 * map gives an empty Bundle, and unsupported types become a descriptive string instead of failing.
 */
package com.ss.android.dypay.utils

import android.os.Bundle
import com.volcengine.zeus.transform.ZeusTransformUtils

/**
 * Convert map to Bundle
 */
object BundleUtil {
    fun toBundle(map: Map<String, Any>?): Bundle {
        val mMap = ZeusTransformUtils.wrapperContextForParams(map, Map::class.java, "com.bytedance.minigame.transfer.plugin") as Map<*, *>?

        val bundle = Bundle()
        if (mMap != null) {
            for (entry in mMap.entries) {
                val key = ZeusTransformUtils.preCheckCast(entry.key, String::class.java, "com.bytedance.minigame.transfer.plugin") as String?

                val value = entry.value
                // Null values are dropped, so the key is absent from the Bundle. Matching below is
                // on the boxed runtime class: a Long 2L goes to putLong, and a Short 3 matches no
                // branch and is stored as "Type not supported: java.lang.Short".
                if (value != null) {
                    //基本数据类型的装箱类型，instanceOf比较的是 ::class.javaObjectType
                    when (value) {
                        is Boolean -> bundle.putBoolean(key, ZeusTransformUtils.preCheckCast(value, Boolean::class.javaObjectType, "com.bytedance.minigame.transfer.plugin") as Boolean)
                        is String -> bundle.putString(key, ZeusTransformUtils.preCheckCast(value, String::class.java, "com.bytedance.minigame.transfer.plugin") as String)
                        is Int -> bundle.putInt(key, (ZeusTransformUtils.preCheckCast(value, Number::class.java, "com.bytedance.minigame.transfer.plugin") as Number).toInt())
                        is Long -> bundle.putLong(key, (ZeusTransformUtils.preCheckCast(value, Number::class.java, "com.bytedance.minigame.transfer.plugin") as Number).toLong())
                        is Double -> bundle.putDouble(key,  (ZeusTransformUtils.preCheckCast(value, Number::class.java, "com.bytedance.minigame.transfer.plugin") as Number).toDouble())
                        is Float -> bundle.putFloat(key,  (ZeusTransformUtils.preCheckCast(value, Number::class.java, "com.bytedance.minigame.transfer.plugin") as Number).toFloat())
                        else -> bundle.putString(key, "Type not supported: " + value::class.java.name)
                    }
                }
            }
        }
        return bundle
    }
}
