/*
 * Selects how append(String) turns text into bytes.
 */
package com.taltaria.jdcrmediaplayer.datasource

enum class JdcrAudioStreamSourceFormat {
    // 原始二进制数据，字符串按UTF-8转为字节
    BINARY,
    // HEX字符串数据
    HEX,
    // BASE64字符串数据
    BASE64
}
