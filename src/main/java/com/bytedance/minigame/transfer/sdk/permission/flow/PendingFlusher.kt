/*
 * Filters queued permission batches through optional query and rationale callbacks, moves
 * permissions already held into the granted list, then either hands control to the next task or
 * reports the final result. execute runs flushPending only when at least one of those callbacks
 * exists, then always runs dispatchResults. Both steps change the shared lists in requestHandler:
 * normalPermissionGroups shrinks while unrequestedPermissions and grantedPermissions grow. Results
 * are reported only once no normal batch and no special permission remains.
 */
package com.bytedance.minigame.transfer.sdk.permission.flow

import com.bytedance.minigame.transfer.sdk.permission.helper.request.PermissionRequester

/**
 * 待处理权限刷新器
 * 
 * 负责处理待处理队列和分发结果。
 */
class PendingFlusher(permissionContext: PermissionRequester) : PermissionTask(permissionContext) {

    override suspend fun execute() {
        val requester = permissionContext.permissionManager
        val permissionQueryCallback = permissionContext.requestBuilder.finishCallback
        val permissionRationaleCallback = requester.rationaleCallback

        // 如果有回调，刷新待处理队列
        if (permissionQueryCallback != null || permissionRationaleCallback != null) {
            flushPending()
        }

        // Runs after flushPending, so checkers rejected there are already in
        // unrequestedPermissions and are never checked for grant.
        dispatchResults()
    }

    /**
     * 刷新待处理队列
     */
    private suspend fun flushPending() {
        val requester = permissionContext.permissionManager
        val requestHandler = permissionContext.requestHandler
        val permissionQueryCallback = permissionContext.requestBuilder.finishCallback
        val permissionRationaleCallback = requester.rationaleCallback

        val iterator = requestHandler.normalPermissionGroups.iterator()
        while (iterator.hasNext()) {
            val batch = iterator.next()

            // 查询权限状态
            if (permissionQueryCallback != null) {
                val batchIterator = batch.iterator()
                while (batchIterator.hasNext()) {
                    val permissionChecker = batchIterator.next()
                    // A false answer moves this checker to unrequestedPermissions, and the
                    // iterator removes it from the batch in place.
                    val granted = permissionQueryCallback.onPermissionQuery(permissionChecker.permissionGroup)

                    if (!granted) {
                        requestHandler.unrequestedPermissions.add(permissionChecker)
                        batchIterator.remove()
                    }
                }
            }

            // A batch emptied by the query is not passed to the rationale callback. It is dropped
            // through the same removal path, which adds nothing.
            var grow = batch.isNotEmpty()

            if (grow && permissionRationaleCallback != null) {
                // For example, a batch of three with one rejected by the query passes two groups
                // here. A false result moves both to unrequestedPermissions and removes the batch.
                grow = permissionRationaleCallback.onRequestResult(batch.map { it.permissionGroup })
            }

            if (!grow) {
                requestHandler.unrequestedPermissions.addAll(batch)
                iterator.remove()
            }
        }
    }

    /**
     * 分发结果
     */
    private suspend fun dispatchResults() {
        val context = permissionContext.context

        val requester = permissionContext.permissionManager

        val requestHandler = permissionContext.requestHandler

        val batchIterator = requestHandler.normalPermissionGroups.iterator()

        while (batchIterator.hasNext()) {
            val batch = batchIterator.next()

            val iterator = batch.iterator()

            while (iterator.hasNext()) {
                val checker = iterator.next()
                // 检查权限状态
                val hasPermission = checker.hasPermission(context)

                // Permissions that are already held leave the pending batch and count as granted.
                if (hasPermission) {
                    iterator.remove()
                    requestHandler.grantedPermissions.add(checker)
                }
            }

            // Empty batches are removed so the check below sees only work that is still
            // outstanding.
            if (batch.isEmpty()) {
                batchIterator.remove()
            }
        }

        // While anything is still pending, control passes to the next task and no result callback
        // fires.
        if (requestHandler.normalPermissionGroups.isNotEmpty() || requestHandler.specialPermissions.isNotEmpty()) {
            this@PendingFlusher.runNext()
            return
        }

        val resultRequestCallback = permissionContext.requestBuilder.resultCallback
        // The first argument is true only when nothing ended up unrequested. The same lists are
        // then sent to the manager's callback too.
        resultRequestCallback?.onResult(
            requestHandler.unrequestedPermissions.isEmpty(),
            requestHandler.grantedPermissions.map { it.permissionGroup },
            requestHandler.unrequestedPermissions.map { it.permissionGroup }
        )

        requester.resultCallback?.onResult(
            requestHandler.unrequestedPermissions.isEmpty(),
            requestHandler.grantedPermissions.map { it.permissionGroup },
            requestHandler.unrequestedPermissions.map { it.permissionGroup }
        )
    }
}
