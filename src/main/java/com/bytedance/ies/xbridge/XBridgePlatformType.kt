/*
 * Scope values for registering and looking up methods; registration defaults to ALL.
 */
package com.bytedance.ies.xbridge

/**
 * The container a bridge call comes from. ALL stands for every container at once; NONE for none.
 */
enum class XBridgePlatformType {
    ALL, WEB, LYNX, RN, NONE
}
