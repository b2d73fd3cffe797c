/*
 * Maps the font size names LARGE, MEDIUM and SMALL to Chinese labels.
 */
package com.melberix.toolssdk.python.util

class PySupportFontSizeUtil {

    companion object {

        fun transferToChinese(fontSize: String): String {

            // Matching is exact, so any other value, including lowercase, falls back to medium.
            return when (fontSize) {
                "LARGE" -> "大"
                "MEDIUM" -> "中"
                "SMALL" -> "小"
                else -> "中"
            }
        }
    }
}
