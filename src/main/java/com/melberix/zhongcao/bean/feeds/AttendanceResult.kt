/*
 * Holds a result whose fields default to false, zero or empty when not supplied.
 */
package com.melberix.zhongcao.bean.feeds

import androidx.annotation.Keep

@Keep
data class AttendanceResult(
    val status: Boolean = false,
    val popFlag: Boolean = false,
    val addCoinNum: Int = 0,
    val productImgUrl: String = ""
)
