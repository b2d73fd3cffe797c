/*
 * Lists where a punch-in video came from, each paired with a Chinese name used in reports.
 */
package com.melberix.lunar.bean.recordpunch

/**
 * 打卡视频的来源：拍摄、相册选择或录屏。
 */
enum class EnumVideoMethod(private val readable: String) {
    RECORD("拍摄"),
    ALBUM("相册"),
    SCREEN_RECORD("录屏");

    /** 上报用的中文名称 */
    fun toReadableString() = readable
}
