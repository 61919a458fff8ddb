/*
 * Platforms auth can target, each with its name string; DOUYIN is the only one.
 */
package com.bytedance.minigame.transfer.sdk.auth.api

enum class AuthPlatform(val platformName: String) {
    DOUYIN("douyin")
}
