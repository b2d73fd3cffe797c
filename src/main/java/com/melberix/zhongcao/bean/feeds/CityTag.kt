/*
 * Pairs a city id with its name, both nullable and without defaults.
 */
package com.melberix.zhongcao.bean.feeds

import androidx.annotation.Keep

@Keep
data class CityTag(
    var cityId: String?,
    var cityName: String?
)
