package cn.melberix.cv.imview.listener

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.OnlineStatus
import cn.melberix.cv.imview.http.model.TeacherResponse

/**
 * Both onUnreadCountChange overloads default to empty bodies, so implementers override only the
 * variant they need and may ignore the other.
 */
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
}
