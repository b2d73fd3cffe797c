package com.melberix.lunar.bean.mine

/**
 * 收货地址的省市区。
 */
data class Area(
    var provinceId: Long? = null,
    var provinceName: String? = null,
    var cityId: Long? = null,
    var cityName: String? = null,
    var districtId: Long? = null,
    var districtName: String? = null
)
