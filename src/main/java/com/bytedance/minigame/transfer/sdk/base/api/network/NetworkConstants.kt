/*
 * Holds two base URL constants; BASE_URL is NetworkManager's default.
 */
package com.bytedance.minigame.transfer.sdk.base.api.network

object NetworkConstants {
    const val BASE_URL = "https://games.example/"
    const val GMS_BASE_URL = "https://services.example/"
}
