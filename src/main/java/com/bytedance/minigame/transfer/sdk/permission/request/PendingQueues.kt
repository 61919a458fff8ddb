/*
 * Holds the mutable lists that a permission request's tasks share and move entries between.
 * Nothing here checks for duplicates. A list passed in is used and changed in place, not copied.
 */
package com.bytedance.minigame.transfer.sdk.permission.request

import com.bytedance.minigame.transfer.sdk.permission.PermissionChecker
import com.bytedance.minigame.transfer.sdk.permission.special.SpecialPermission

/**
 * The permissions of one request as its tasks move them along: the normal ones in the groups they
 * are asked in, the special ones that need a settings page, and those granted or left unrequested.
 */
class PendingQueues(
    grantedPermissions: MutableList<PermissionChecker>? = null,
    val normalPermissionGroups: MutableList<MutableList<PermissionChecker>> = mutableListOf(),
    val specialPermissions: MutableList<SpecialPermission> = mutableListOf(),
    unrequestedPermissions: MutableList<PermissionChecker>? = null,
) {
    /**
     * A null argument gets a fresh empty list, so these two properties are never null.
     */
    val grantedPermissions: MutableList<PermissionChecker> = grantedPermissions ?: mutableListOf()
    val unrequestedPermissions: MutableList<PermissionChecker> = unrequestedPermissions ?: mutableListOf()
}
