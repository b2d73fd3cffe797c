/*
 * Receives chat-data events: work, call, screen-share, partner, question and violation messages,
 * teacher online status, unread counts, quick-reply sends, chat-view display, and being kicked by
 * another device. Only onReceiveWorkMessage, onTeacherStatusChange and onSendQuickReplyMessage
 * must be implemented. Every other member has an empty default body, so an implementer overrides
 * only the events it needs. There are two unread-count overloads, and an implementer that
 * overrides only one will not see calls made to the other.
 */
package cn.melberix.cv.imview.listener

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.OnlineStatus
import cn.melberix.cv.imview.entity.msg.ViolationMessage
import cn.melberix.cv.imview.http.model.TeacherResponse

interface OnIMDataChangeListener {

    /**
     * 收到需要更新或插入的作品消息
     */
    fun onReceiveWorkMessage(message: Message)

    /**
     * 老师在线状态变化
     */
    fun onTeacherStatusChange(onlineStatus: OnlineStatus)

    /**
     * 未读消息数变化
     */
    fun onUnreadCountChange(unreadCount: Int) {}

    /**
     * 未读消息数变化
     */
    fun onUnreadCountChange(unreadCount: Int, isUnreadEmpty: Boolean) {}

    /**
     * 发送快速回复
     */
    fun onSendQuickReplyMessage(quickReply: TeacherResponse.QuickReply)

    /** 收到语音/视频通话消息 */
    fun onReceiveCallMessage(msg: Message) {}

    /** 收到屏幕共享消息 */
    fun onReceiveScreenShareMessage(msg: Message) {}

    /** IM聊天窗口展示 */
    fun onShowImChatView() {}

    /** 收到KN学伴消息 */
    fun onReceiveKnPartnerMessage(msg: Message) {}

    /** IM多端登录被踢 */
    fun onKickedByOtherDevice() {}

    /** 收到违规提醒消息 */
    fun onReceiveViolationMessage(msg: ViolationMessage) {}

    /** 收到提问消息 */
    fun onReceiveQuestionMessage(msg: Message) {}
}
