/*
 * Describes one shipment with its delivery time, express details and logistics text.
 */
package com.melberix.lunar.bean.mine

import com.melberix.lunar.bean.NoProguard

data class TransferInfo(
    var deliveryTime: Long = 0,
    var expressAddress: String?,
    var expressCode: String?,
    var expressCompany: String?,
    var expressGoods: String?,
    var expressNum: String?,
    var logisticsInfo: String?
) : NoProguard
