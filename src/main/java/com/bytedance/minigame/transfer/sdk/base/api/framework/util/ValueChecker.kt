/*
 * Small null-tolerant checks for Int, Long, Boolean, Float, Double and String values, each paired
 * with an "or" helper that keeps a valid value and otherwise calls a lazily evaluated fallback;
 * also a runner that falls back on any thrown error and a quiet closer.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import java.io.Closeable

/**
 * 基础值检查工具：判空、有效值判断及兜底取值。
 */
object ValueChecker {

    // ── 通用执行兜底 ────────────────────────────────────────────────────────────

    /** 执行 [target]，失败（抛异常）则执行 [fallback] 返回兜底值。 */
    fun <T> runOrElse(target: () -> T, fallback: () -> T): T {
        return try {
            // Catches Throwable, so Errors as well as exceptions trigger the fallback.
            target()
        } catch (ignore: Throwable) {
            fallback()
        }
    }

    // ── Int / Long ─────────────────────────────────────────────────────────────

    /** 是否为合法正整数（非null且 >0）。 */
    fun isPositive(value: Int?): Boolean = value != null && value > 0

    /** 是否为合法正整数（非null且 >0）。 */
    fun isPositive(value: Long?): Boolean = value != null && value > 0L

    /** 为合法正整数时返回自身，为空或 ≤0 时返回 [fallback] 的结果。 */
    fun Int?.intOr(fallback: () -> Int): Int {
        // Zero counts as invalid: null.intOr { 5 } and 0.intOr { 5 } give 5, while 3.intOr { 5 }
        // gives 3; the fallback runs only when needed.
        return if (isPositive(this)) this!! else fallback()
    }

    /** 为合法正整数时返回 [value]，为空或 ≤0 时返回 [fallback] 的结果。 */
    fun longOr(value: Long?, fallback: () -> Long): Long {
        return if (isPositive(value)) value!! else fallback()
    }

    // ── Boolean ────────────────────────────────────────────────────────────────

    fun isTrue(value: Boolean?): Boolean = value == true

    fun booleanOr(value: Boolean?, fallback: () -> Boolean): Boolean {
        return if (isTrue(value)) value!! else fallback()
    }


    // ── Float / Double ─────────────────────────────────────────────────────────

    fun isAboveEpsilon(value: Float?): Boolean = value != null && value > 1e-6f

    /** 浮点数有效（非null且 >1e-6）时返回自身，否则返回 [fallback] 的结果。 */
    fun Float?.floatOr(fallback: () -> Float): Float {
        // Negative values and anything up to 1e-6 fall back: 0.5f is kept, while 1e-7f and -2f use
        // the fallback.
        return if (isAboveEpsilon(this)) this!! else fallback()
    }

    fun Double?.doubleOr(fallback: () -> Double): Double {
        // Resolves to the Double overload of isAboveEpsilon below.
        return if (isAboveEpsilon(this)) this!! else fallback()
    }

    /** 浮点数是否有效（非null且 >1e-6）。 */
    fun isAboveEpsilon(value: Double?): Boolean = value != null && value > 1e-6

    // ── String ────────────────────────────────────────────────────────────────────

    /** 是否为合法字符串（非null且非blank）。 */
    fun isValid(value: String?): Boolean = value?.isNotBlank() == true

    /** 为合法字符串时返回 [s]，为空或blank时返回 [fallback] 的结果。 */
    fun stringOr(s: String?, fallback: () -> String): String {
        // Whitespace-only text such as "  " counts as invalid and uses the fallback.
        return if (isValid(s)) s!! else fallback()
    }

    // ── 生命周期 ──────────────────────────────────────────────────────────────────

    /** 安全关闭 Closeable，吞掉异常。 */
    fun closeQuietly(closeable: Closeable?) {
        runCatching {
            closeable?.close()
        }
    }
}
