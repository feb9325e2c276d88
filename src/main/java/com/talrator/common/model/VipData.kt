package com.talrator.common.model

/**
 * A VIP product; isCheck marks the one chosen on the VIP screen.
 */
data class VipData(
    val id: Int = 0,
    val name: String? = null,
    val price: Double = 0.0,
    val discountPrice: Double = 0.0,
    val originalPrice: Double = 0.0,
    var isCheck: Boolean = false,
)
