/*
 * One callback receives each new-version partner-check message delivered to the implementing step.
 */
package com.melberix.lunar.coursemodule.im

import cn.melberix.cv.imview.entity.msg.KNNewPartnerMessage

/**
 * 需要接收 IM 学习伙伴检查结果（新版）消息的步骤实现此接口，课程页收到消息后分发给正在运行的步骤
 */
interface IOnIMMessage {
    fun onReceiveKnPartnerMessage(msg: KNNewPartnerMessage)
}
