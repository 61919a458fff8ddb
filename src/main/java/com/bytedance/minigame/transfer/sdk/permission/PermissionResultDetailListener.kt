package com.bytedance.minigame.transfer.sdk.permission

/**
 * 权限结果详细回调接口
 * 用于返回权限请求的详细结果，包括被永久拒绝的权限
 */
fun interface PermissionResultDetailListener {
    /**
     * 权限结果回调
     * @param allGranted 是否全部权限都已授予
     * @param grantedList 已授予的权限列表
     * @param deniedList 被拒绝的权限列表
     * @param permanentlyDeniedList 被永久拒绝的权限列表
     */
    fun onDetailedResult(
        allGranted: Boolean,
        grantedList: List<String>,
        deniedList: List<String>,
        permanentlyDeniedList: List<String>
    )
}
