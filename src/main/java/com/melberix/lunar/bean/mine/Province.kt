package com.melberix.lunar.bean.mine

/**
 * 地址库中的省，含市与区。
 */
data class Province(val id: String? = null, val province: String? = null, val cities: List<City>? = null) {
    data class City(val id: String? = null, val city: String? = null, val districts: List<District>? = null)

    data class District(val id: String? = null, val district: String? = null)
}
