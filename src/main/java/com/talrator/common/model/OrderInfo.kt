package com.talrator.common.model

/**
 * An order for a VIP product as the server made it.
 */
data class OrderInfo(
    val orderNo: String = "",
    val amount: Double = 0.0,
    val payType: Int = 0,
    val paid: Boolean = false,
)
