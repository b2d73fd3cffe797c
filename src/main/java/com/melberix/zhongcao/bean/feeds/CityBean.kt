/*
 * Serializable city entry whose getters shorten long names and read a null open flag as false.
 */
package com.melberix.zhongcao.bean.feeds

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CityBean(
    val cityId: Int = 0,
    val cityName: String?,
    private val cityOpen: Boolean?
) : Serializable {

    /**
     * 获取格式化后的城市的名称，如果名字超过4个字则取前3个字，并在末尾加'...'
     */
    val formattedName: String? get() {
        // A five-character name becomes its first three characters plus "...". A null name, or one
        // of up to four characters, passes through unchanged.
        return if (cityName != null && cityName.length > 4) {
            val str = cityName.substring(0, 3) + "..."
            str
        } else {
            cityName
        }
    }

    val opened: Boolean get() = cityOpen ?: false
}
