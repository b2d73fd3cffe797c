package cn.melberix.cv.imview.entity.event

import java.io.File

/**
 * 发送图片（相册选择或截屏）
 */
data class SendImageEvent(val file: File)
