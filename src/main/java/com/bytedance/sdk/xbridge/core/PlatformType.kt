package com.bytedance.sdk.xbridge.core

/**
 * The container a bridge call comes from.
 */
enum class PlatformType {
    WEB, LYNX, RN, OTHER
}
