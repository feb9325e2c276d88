package com.talrator.common.model

/**
 * A login: its token, the user and the user's VIP state at login.
 */
data class UserInfo(
    val token: String = "",
    val user: User? = null,
    val vip: VipInfo? = null,
)

data class User(
    val id: Long = 0,
    val nickName: String? = null,
    val avator: String? = null,
    val tourist: Boolean = false,
)
