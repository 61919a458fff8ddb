package com.bytedance.minigame.transfer.sdk.permission

/**
 * 权限结果回调接口
 * 用于返回权限请求的结果
 */
fun interface PermissionResultListener {
    /**
     * 权限结果回调
     * @param allGranted 是否全部权限都已授予
     * @param grantedList 已授予的权限列表
     * @param deniedList 被拒绝的权限列表
     */
    fun onResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>)
}
