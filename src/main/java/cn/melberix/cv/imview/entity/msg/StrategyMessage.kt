/*
 * Carries a raw strategy string under IM_STRATEGY. isSendMode is null, so it counts as neither
 * sent nor received, and a recall would show the other-side notice.
 */
package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType

/**
 * 教学策略消息，不展示，原始内容交给宿主
 */
class StrategyMessage(
    id: String,
    private val value: String,
    fromId: String?,
    targetId: String?,
    sentTime: Long?,
    termId: String?
) : Message(MessageType.IM_STRATEGY, id, fromId, targetId, sentTime, termId) {
    override fun getValue(): Any = value

    override fun isSendMode(): Boolean? = null
}
