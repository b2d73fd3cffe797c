package com.melberix.lunar.bean.mine

/**
 * 地址库中的省，含市与区。
 * The lists are mutable: UserInfoRepository.performAddressOrderById sorts each level in place.
 */
data class Province(val id: String? = null, val province: String? = null, val cities: MutableList<City>? = null) {
    data class City(val id: String? = null, val city: String? = null, val districts: MutableList<District>? = null)

    data class District(val id: String? = null, val district: String? = null)
}
