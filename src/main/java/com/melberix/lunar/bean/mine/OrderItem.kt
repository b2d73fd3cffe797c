package com.melberix.lunar.bean.mine

/**
 * 我的订单中的一项。
 */
data class OrderItem(
    val wasBuy: Boolean = false,
    val purchasedPackageId: Long? = null,
    val packageName: String? = null,
    val termName: String? = null,
    val price: String? = null,
    val priceDesc: String? = null,
    val purchasedTime: Long? = null,
    val purchasedTimeDesc: String? = null,
    val accuratePrice: String? = null
)
