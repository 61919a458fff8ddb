/*
 * Sorts the requested permission groups into ordinary and special checkers, stores them as pending
 * queues on the requester, marks every requested code granted in the cache, then continues the
 * flow.
 */
package com.bytedance.minigame.transfer.sdk.permission.flow

import com.bytedance.minigame.transfer.sdk.permission.PermissionChecker
import com.bytedance.minigame.transfer.sdk.permission.request.PendingQueues
import com.bytedance.minigame.transfer.sdk.permission.helper.request.PermissionRequester
import com.bytedance.minigame.transfer.sdk.permission.route.PermissionRouter
import com.bytedance.minigame.transfer.sdk.permission.special.SpecialPermission
import com.bytedance.minigame.transfer.sdk.permission.settings.PermissionCache

/**
 * 权限调度器
 * */
class PermissionHandler(permissionContext: PermissionRequester):PermissionTask(permissionContext) {
    override suspend fun execute() {
        val manager = permissionContext.permissionManager
        //已申请权限信息
        val permissions:List<List<String>> = manager.permissionGroups
        //尝试根据预设的路由表找到对应的处理器
        val handlers:List<List<PermissionChecker>> = permissions.map {
            // Groups [[A,B],[C]] with C routed to a SpecialPermission give normal [[a,b]] and
            // special [c]; groups left empty are dropped.
            it.map { permissionCode->
                PermissionRouter.findHandler(permissionCode) }}
        //将常规权限筛选出来并加入处理队列
        val normal:MutableList<MutableList<PermissionChecker>> = handlers.map { it.filter { checker ->
            checker !is SpecialPermission } }.filter { it.isNotEmpty() }.map { it.toMutableList() }.toMutableList()
        //将特殊权限筛选出来加入待处理队列
        val special = handlers.flatMap { it.toList() }.filterIsInstance<SpecialPermission>().toMutableList()
        // Ordinary checkers keep their group nesting, while special ones form one flat list.
        permissionContext.requestHandler = PendingQueues(null,normal,special,null)
        //在权限缓存中记录已处理的权限
        val permissionSet = manager.permissionGroups.flatMap { it.toList() }.toHashSet()
        // The set records each code once, even when it appears in several groups, and this happens
        // before runNext runs any checker.
        permissionSet.forEach { PermissionCache.recordGranted(it) }
        //尝试执行下一步
        runNext()
    }

}
