package cn.melberix.cv.imview.entity.event

import cn.melberix.cv.imview.entity.Message

/**
 * 重发失败的消息
 */
data class ResendMessageEvent(val message: Message)
