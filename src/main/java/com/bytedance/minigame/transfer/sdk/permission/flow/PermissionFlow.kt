/*
 * Decides, unless a request is already running, whether to hand permissions whose rationale should
 * be shown to the builder's cancelCallback, then the manager's denyCallback. If one returns true
 * the step waits on the context's await; every other path calls runNext.
 */
package com.bytedance.minigame.transfer.sdk.permission.flow

import com.bytedance.minigame.transfer.sdk.permission.helper.request.PermissionRequester

class PermissionFlow(permissionContext: PermissionRequester) :
  PermissionTask(permissionContext) {
  
  override suspend fun execute() {
    val permissionContext = permissionContext
    // An ongoing request skips the whole check.
    if (permissionContext.isRequesting) {
      runNext()
      return
    }
    val permissionRequest = permissionContext.permissionManager
    val requestCallback = permissionContext.requestBuilder.cancelCallback
    val denyCallback = permissionRequest.denyCallback
    // With neither callback set nothing could take the list, so the step passes through.
    if (requestCallback == null && denyCallback == null) {
      runNext()
      return
    }
    // takeIf maps an empty result to null, so one null check covers it.
    val permissionList =
      permissionContext.requestHandler.normalPermissionGroups
        .flatten()
        .filter { service -> service.shouldShowRationale(permissionContext.activity) }
        .takeIf { it.isNotEmpty() }
    
    if (permissionList == null) {
      runNext()
      return
    }
    
    // The always-denied callback gets the first chance; the deny callback is only asked if it did not handle the list.
    var showPermissionFlow = false
    requestCallback?.let { callback ->
      showPermissionFlow =
        callback.onGrantedPermissions(permissionList.map { it.permissionGroup })
    }
    if (!showPermissionFlow) {
      denyCallback?.let { callback ->
        showPermissionFlow =
          callback.onGrantedPermissions(permissionList.map { it.permissionGroup })
      }
    }
    if (showPermissionFlow) {
      permissionContext.await()
    } else {
      runNext()
    }
  }
}
