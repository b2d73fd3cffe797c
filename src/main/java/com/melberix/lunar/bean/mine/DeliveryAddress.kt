package com.melberix.lunar.bean.mine

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 用户的收货地址：收件人（家长）、电话、省市区与详细地址。
 */
@Parcelize
data class DeliveryAddress(
    var parentName: String? = null,
    var phoneNumber: String? = null,
    var area: Area? = null,
    var address: String? = null
) : Parcelable
