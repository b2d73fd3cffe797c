package com.melberix.lunar.bean.mine

/**
 * 我的订单分页结果。
 */
data class OrderList(val items: MutableList<OrderItem>? = null)
