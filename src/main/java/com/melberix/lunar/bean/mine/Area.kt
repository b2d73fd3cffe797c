package com.melberix.lunar.bean.mine

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 收货地址的省市区。
 */
@Parcelize
data class Area(
    var provinceId: Long = 0,
    var provinceName: String? = null,
    var cityId: Long = 0,
    var cityName: String? = null,
    var districtId: Long = 0,
    var districtName: String? = null
) : Parcelable
