/*
 * Holds one purchase's package, time, price, delivery, teacher and transfer details.
 */
package com.melberix.lunar.bean.mine

import com.melberix.lunar.bean.NoProguard

data class OrderDetail(
    var packageName: String?,
    var termName: String?,
    var purchasedTime: Long = 0L,
    var purchasedTimeDesc: String?,
    var priceDesc: String?,
    var accuratePrice: String?,
    var wasBuy: Boolean = true,
    var deliveryInfo: DeliveryInfo?,
    var teacherInfo: TeacherInfo?,
    var treasures: List<TransferInfo>?
) : NoProguard
