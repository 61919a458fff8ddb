package com.bytedance.minigame.transfer.sdk.base.api.framework.services

/**
 * Marker
 */
interface Plugin {
}
