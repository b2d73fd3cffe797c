package com.melberix.lunar.bean.mine

/**
 * 订单的收货信息。
 */
data class DeliveryInfo(
    val userName: String? = null,
    val phone: String? = null,
    val area: String? = null,
    val address: String? = null
)
