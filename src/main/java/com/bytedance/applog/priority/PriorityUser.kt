package com.bytedance.applog.priority

/**
 * 用户信息
 */
data class PriorityUser(
    val uuid: String?,
    val userId: Long,
    val userIsLogin: Int,
    val userIsAuth: Int,
    val userType: Int,
    val uid: Long,
)
