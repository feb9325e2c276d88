package com.talrator.common.model

/**
 * The server's answer on a user's VIP state; endTime is a date (yyyy-MM-dd), empty if never VIP.
 */
data class VipInfo(
    val isVip: Boolean = false,
    val endTime: String = "",
)
