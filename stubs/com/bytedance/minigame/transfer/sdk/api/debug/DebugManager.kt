/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the host's debug switches: the test environments (BOE/PPE) that requests are routed to; both off unless the host turns them on.
 */
package com.bytedance.minigame.transfer.sdk.api.debug

object DebugManager {
    var isBoeOpen = false
    var isPpeOpen = false
    var boeEnv = ""
    var ppeEnv = ""
}
