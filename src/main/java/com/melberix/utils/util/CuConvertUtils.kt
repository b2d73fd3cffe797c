/*
 * Forwards dp-to-pixel conversion unchanged to utilcode's ConvertUtils.
 */
package com.melberix.utils.util

import com.blankj.utilcode.util.ConvertUtils

object CuConvertUtils {
    fun dp2px(dpValue: Float) = ConvertUtils.dp2px(dpValue)
}
