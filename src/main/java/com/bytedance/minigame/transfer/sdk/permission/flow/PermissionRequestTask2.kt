/*
 * Collects every pending normal and special permission, turns each into a PermissionInfo with hint
 * text from PermissionHintHelper, and hands the list to the external IPermissionHandler. The task
 * then suspends until that handler reports back through PermissionCallback. The callback re-checks
 * each pending permission with hasPermission and moves held ones into grantedPermissions, so the
 * request handler's lists are rewritten in place. Only after that does execute call runNext.
 */
package com.bytedance.minigame.transfer.sdk.permission.flow

import android.content.Context
import com.bytedance.minigame.transfer.sdk.api.init.config.permission.IPermissionHandler
import com.bytedance.minigame.transfer.sdk.api.init.config.permission.PermissionInfo
import com.bytedance.minigame.transfer.sdk.permission.helper.request.PermissionRequester
import com.bytedance.minigame.transfer.sdk.permission.settings.PermissionHintHelper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

class PermissionRequestTask2(permissionContext: PermissionRequester, private val permissionHandler: IPermissionHandler): PermissionTask(permissionContext) {

    override suspend fun execute() {
        val context = permissionContext.context
        val activity = permissionContext.activity

        val permissions = mutableListOf<PermissionInfo>()
        // Normal groups are flattened, so the handler sees single permissions: all normal ones
        // first in group order, then the special ones.
        permissionContext.requestHandler.normalPermissionGroups.flatten()
            .forEach {
                val permissionName = it.permissionGroup
                val hintInfo = PermissionHintHelper.getHintText(permissionName)
                permissions.add(PermissionInfo(permissionName, hintInfo.first, hintInfo.second))
            }
        permissionContext.requestHandler.specialPermissions
            .forEach {
                val permissionName = it.permissionGroup
                val hintInfo = PermissionHintHelper.getHintText(permissionName)
                permissions.add(PermissionInfo(permissionName, hintInfo.first, hintInfo.second))
            }
        // This flag is shared with the callback so that only the first onPermissionResult call
        // changes state and resumes.
        val permissionGranted = AtomicBoolean(false)
        // If the handler never calls back, execute stays suspended here until the coroutine is
        // cancelled; it gets a new ArrayList built from the collected list.
        suspendCancellableCoroutine<Unit> { continuation ->
            permissionHandler.requestPermission(activity, ArrayList(permissions), PermissionCallback(permissionGranted, continuation, this, context))
        }
        // This runs only after the callback has resumed the continuation, so the next task sees
        // the updated lists.
        runNext()
    }

    class PermissionCallback(
        private val permissionGranted: AtomicBoolean,
        private val continuation: CancellableContinuation<Unit>,
        private val owner: PermissionRequestTask2,
        private val context: Context
    ) : IPermissionHandler.IPermissionCallback {

        /**
         * Called by the external handler once the user has answered.
         */
        override fun onPermissionResult() {
            // Only the first result is handled
            if (!permissionGranted.compareAndSet(false, true)) {
                return
            }
            // runCatching swallows any failure from hasPermission or removal, so the continuation
            // is still resumed and the flow does not hang.
            runCatching {
                // A group [A, B] where only A is now held becomes [B] and stays pending; if both
                // are held, the emptied group is removed entirely.
                val iterator = owner.permissionContext.requestHandler.normalPermissionGroups.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    val innerIterator = next.iterator()
                    while (innerIterator.hasNext()) {
                        val innerNext = innerIterator.next()
                        if (innerNext.hasPermission(context)) {
                            innerIterator.remove()
                            owner.permissionContext.requestHandler.grantedPermissions.add(innerNext)
                        }
                    }
                    if (next.isEmpty()) {
                        iterator.remove()
                    }
                }
                val specialIterator = owner.permissionContext.requestHandler.specialPermissions.iterator()
                while (specialIterator.hasNext()) {
                    val next = specialIterator.next()
                    if (next.hasPermission(context)) {
                        specialIterator.remove()
                        owner.permissionContext.requestHandler.grantedPermissions.add(next)
                    }
                }
            }
            // The resume is skipped when the coroutine was already cancelled or completed.
            if (continuation.isActive) {
                continuation.resume(Unit)
            }
        }
    }

}
