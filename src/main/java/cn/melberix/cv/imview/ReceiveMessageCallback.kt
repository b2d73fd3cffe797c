/*
 * Routes each incoming message by type. Chat content goes into the message cache and raises the
 * unread count, status messages update the teacher's online state, and other types are handed to
 * the matching listener or callback on the manager. Messages for another term are dropped first,
 * except status messages, which apply regardless of term.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.OnlineStatus

object ReceiveMessageCallback : (Message) -> Unit {
    override fun invoke(message: Message) {
        // With no course info, a non-status message passes only if its own termId is also null.
        if (message.type != MessageType.STATUS && message.termId != CvIMManager.courseInfo?.termId) {
            // 当前cv实例的课程id
            return
        }
        when (message.type) {
            MessageType.TEXT, MessageType.IMAGE, MessageType.AUDIO, MessageType.VIDEO, MessageType.IM_KN_PARTNER -> {
                // Messages already in the cache are neither re-added nor counted again.
                if (CvIMManager.messageCache?.cacheMessages?.contains(message) != true) {
                    CvIMManager.messageCache?.addNewMessage(message)
                    CvIMManager.unreadMsgCount += 1
                    // The new total is reported with true, e.g. a count of 2 becomes 3 and
                    // onUnreadCountChange(3, true) runs.
                    CvIMManager.onUnreadCountChange(CvIMManager.unreadMsgCount, true)
                    if (message.type == MessageType.AUDIO) {
                        CvIMManager.receiveAudioMessageCallback?.invoke(message)// 音频的tip
                        CvIMManager.playTipAudioCallback?.invoke()
                    }
                }
            }
            MessageType.WORK -> CvIMManager.onIMDataChangeListener?.onReceiveWorkMessage(message) // 收到老师的作品消息
            MessageType.STATUS -> {
                // A value whose uppercased form names no OnlineStatus constant is ignored, e.g.
                // "online" maps to ONLINE.
                val status = OnlineStatus.values().firstOrNull { it.name == message.value?.toString()?.uppercase() } ?: return

                // A LOGIN status also makes this client send its online state before the teacher
                // status is set to LOGIN.
                if (status == OnlineStatus.LOGIN) {
                    CvIMManager.sendIMOnline(true)
                }
                CvIMManager.updateTeacherStatus(status)
            }
            // System messages are added without a time divider and do not change the unread count.
            MessageType.SYSTEM -> CvIMManager.messageCache?.addNewMessage(message, isAddMsgTime = false)
            MessageType.IM_STRATEGY -> CvIMManager.receiveStrategyMessageCallback?.invoke(message)
            // Call, screen-share, question and new partner messages skip the cache and go only to
            // the data-change listener; nothing happens if it is unset.
            MessageType.VOICE_CALL, MessageType.VIDEO_CALL -> CvIMManager.onIMDataChangeListener?.onReceiveCallMessage(message)
            MessageType.SCREEN_SHARE -> CvIMManager.onIMDataChangeListener?.onReceiveScreenShareMessage(message)
            MessageType.QUESTION -> CvIMManager.onIMDataChangeListener?.onReceiveQuestionMessage(message)
            MessageType.IM_KN_PARTNER_NEW -> CvIMManager.onIMDataChangeListener?.onReceiveKnPartnerMessage(message)
            MessageType.SNAP_SHOT -> CvIMManager.iMScreenShotListener?.onReceiveSnapShotMessage(message)
            else -> {}
        }
    }
}
