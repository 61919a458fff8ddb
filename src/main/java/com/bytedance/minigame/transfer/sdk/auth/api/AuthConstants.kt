/*
 * Groups the string keys for the auth host name and aid.
 */
package com.bytedance.minigame.transfer.sdk.auth.api

object AuthConstants {
    object Keys {
        const val HOST_NAME = "auth_host_name"
        const val AID = "auth_aid"
    }
}
