/*
 * Names the value kinds a param default can carry, plus NONE.
 */
package com.bytedance.ies.xbridge.annotation

/**
 * Which value of a [ParamDefault] a missing param takes; NONE leaves it missing.
 */
enum class DefaultType {
    NONE, STRING, BOOL, INT, LONG, DOUBLE
}
