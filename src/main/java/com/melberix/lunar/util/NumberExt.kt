package com.melberix.lunar.util

import java.text.NumberFormat

/**
 * fun float.percent()
 * @return 转换为百分比的字符串，如2.55f -> "255%" 0.1234f -> 12.34%
 *
 * --
 *
 * fun Long.myriadFormat()
 * @return 万以上保留一位小数，如12345-> 1.2w，999-> 999
 *
 * --
 *
 * fun Int.myriadFormat()
 * @return 万以上保留一位小数，如12345-> 1.2w，999-> 999
 */
fun Float.percent(): String {
    val numberFormat = NumberFormat.getInstance()
    numberFormat.maximumFractionDigits = 2
    val format = numberFormat.format((this * 100).toDouble())
    return "$format%"
}

/**
 * Subtracting 0.05 turns the one-decimal rounding into truncation. 12345 gives 1.1845, shown as
 * "1.2w". 19999 gives 1.9499, shown as "1.9w", not "2.0w".
 */
fun Long.myriadFormat() = if (this >= 10000) {
    String.format("%.1f", this / 10000f - 0.05) + "w"
} else {
    toString()
}


fun Int.myriadFormat() = if (this >= 10000) {
    String.format("%.1f", this / 10000f - 0.05) + "w"
} else {
    toString()
}
