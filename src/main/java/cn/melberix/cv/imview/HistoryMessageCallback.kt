/*
 * Merges a page of history messages into the message cache, walking the list from its last element
 * to its first and skipping messages already cached. A null list is ignored entirely. A null
 * messageId marks the first page: it chooses the stack-from-end layout and, when unsent messages
 * exist, merges them in with the history.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.http.model.HistoryMessage
import cn.melberix.cv.imview.util.convert

class HistoryMessageCallback(private val messageId: String?) : (List<HistoryMessage>?) -> Unit {
    override fun invoke(huanXinMessages: List<HistoryMessage>?) {
        if (huanXinMessages != null) {
            if (messageId == null) {
                val imView = CvIMManager.imViewRef?.get()
                // Stack-from-end is on when history plus unsent messages exceed five, e.g. 4 + 2 =
                // 6 turns it on, 3 + 2 = 5 leaves it off.
                imView?.setStackFromEndMode(huanXinMessages.size + CvIMManager.notSendMessages.size > 5)
            }
            if (messageId == null && CvIMManager.notSendMessages.isNotEmpty()) {
                val list = CvIMManager.getMessagesWithNotSend(huanXinMessages)
                for (index in list.lastIndex downTo 0) {
                    val message = list[index]
                    if (CvIMManager.messageCache?.cacheMessages?.contains(message) == false) {
                        CvIMManager.messageCache?.addHistoryMessage(message)
                    }
                }
            } else {
                for (index in huanXinMessages.lastIndex downTo 0) {
                    val message = huanXinMessages[index].convert()
                    if (CvIMManager.messageCache?.cacheMessages?.contains(message) == false) {
                        CvIMManager.messageCache?.addHistoryMessage(message)
                    }
                }
            }
            // A page of fewer than 20 messages triggers checkAddFirstMessageTime, e.g. 19 does and
            // 20 does not.
            if (huanXinMessages.size < 20) {
                CvIMManager.messageCache?.checkAddFirstMessageTime()
            }
            // Teacher status is refreshed from teacherInfo unless the service is known to be
            // expired; a null course info still refreshes it.
            if (CvIMManager.courseInfo?.serviceExpired != true) {
                CvIMManager.teacherInfo?.state?.let {
                    CvIMManager.updateTeacherStatus(it)
                }
            }
        }
    }
}
