/*
 * Wraps a nullable OrderItem and a callback that receives one as a typed common UI component.
 */
package com.melberix.lunar.bean

import com.melberix.lunar.bean.mine.OrderItem
import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

data class UserOrderComponent(val type: String, var order: OrderItem? = null, val listener: (OrderItem) -> Unit) :
    CommonUiComponent(type)
