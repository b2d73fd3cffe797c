/*
 * States a voice message passes through while being converted to text.
 */
package cn.melberix.cv.imview.entity

/**
 * 语音转文字状态
 */
enum class ConvertStatus {
    UNCONVERTED,
    CONVERTING,
    CONVERT_SUCCESS,
    // 没有识别出文字
    CONVERT_EMPTY,
    CONVERT_ERROR
}
