/*
 * Turns string stream data into bytes: Base64 text, optionally after a data-URI style prefix, or
 * hex text at two characters per byte.
 */
package com.taltaria.jdcrmediaplayer.datasource

import android.util.Base64

/**
 * 数据流解码
 */

/**
 * base64解码
 */
fun base64Decode(source: String): ByteArray {
    /**
     * 去掉可能出现的
     * data:audio/mpeg;base64,
     * 等前缀
     */
    fun strip(s: String): String {
        val clean = s.trim()
        // Only the text up to and including the first "base64," is cut.
        val idx = clean.indexOf("base64,")
        return if (idx >= 0) {
            clean.substring(idx + 7) // "base64," 长度为 7
        } else clean
    }

    return Base64.decode(strip(source), Base64.DEFAULT)
}

/**
 * hex解码，奇数长度时忽略最后一个字符
 */
fun hexDecode(hex: String): ByteArray {

    val result = ByteArray(hex.length / 2)

    var i = 0
    var j = 0

    while (j < result.size) {
        val high = hex[i].digitToInt(16)
        val low = hex[i + 1].digitToInt(16)
        // Example: "ff" gives 255, stored as byte -1; a non-hex character makes digitToInt throw.
        result[j] = ((high shl 4) + low).toByte()

        i += 2
        j++
    }

    return result
}
