/*
 * Forwards dp-to-pixel conversion unchanged to utilcode's SizeUtils.
 */
package com.melberix.utils.util

import com.blankj.utilcode.util.SizeUtils

object CuSizeUtils {
    fun dp2px(dpValue: Float) = SizeUtils.dp2px(dpValue)
}
