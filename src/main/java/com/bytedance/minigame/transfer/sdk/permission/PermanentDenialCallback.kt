package com.bytedance.minigame.transfer.sdk.permission

/**
 * 永久拒绝回调接口
 * 用于处理权限被永久拒绝的情况
 */
interface PermanentDenialCallback {
    /**
     * 处理被永久拒绝的权限列表
     * @param deniedList 被拒绝的权限列表
     * @return 处理结果
     */
    suspend fun onPermanentDenied(deniedList: List<String>): Boolean
}
