/*
 * Event for a message that failed content review, tagged with one of four kind constants.
 */
package cn.melberix.cv.imview.entity.event

/**
 * The type field is a plain String, so values other than these four still compile.
 */
const val AUDIO_MESSAGE_CHECK = "AudioMessageCheck"
const val IMAGE_MESSAGE_CHECK = "ImageMessageCheck"
const val TEXT_MESSAGE_CHECK = "TextMessageCheck"
const val VIDEO_MESSAGE_CHECK = "VideoMessageCheck"

/**
 * 内容审核未通过，type 为上面的常量之一
 */
data class CheckMessageFailedEvent(val type: String)
