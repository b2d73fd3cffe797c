/*
 * Mutable voice message fields, all nullable and defaulting to null.
 */
package cn.melberix.cv.imview.entity

data class AudioInfo(
    var voiceUrl: String? = null,// 语音链接，上传前为本地路径
    var voiceDuration: Int? = null,// 语音时长
    var voiceFormat: String? = null// 语音格式
)
