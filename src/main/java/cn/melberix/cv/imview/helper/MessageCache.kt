/*
 * Keeps one conversation's ordered message list and reports inserts and removals through
 * addCallback and removeCallback. History is prepended at index 0 and live messages are appended,
 * and each path adds a TimeMessage divider when a message is five minutes or more from its
 * boundary time. A trailing IM_STATE item is kept last, so new messages go in front of it.
 */
package cn.melberix.cv.imview.helper

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.msg.IMStateMessage
import cn.melberix.cv.imview.entity.msg.TimeMessage
import cn.melberix.cv.imview.util.Tracker
import cn.melberix.cv.imview.util.TrackerEvent
import com.melberix.im.utils.IMTimeHelper
import kotlin.math.abs

class MessageCache(
    val addCallback: (Message, Int) -> Unit,
    val removeCallback: (Message) -> Unit,
    private val clearCallback: (() -> Unit)? = null
) {
    private var messages = arrayListOf<Message>()

    /**
     * Both start null and are seeded together by the first message after construction or clear();
     * after that, oldMessageTime moves back with history and newMessageTime moves forward with new
     * messages.
     */
    private var newMessageTime: Long? = null
    private var oldMessageTime: Long? = null

    /**
     * 在会话最前方添加一条开始时间
     */
    @Synchronized
    fun checkAddFirstMessageTime() {
        val firstMessage = messages.firstOrNull()
        if (firstMessage == null || firstMessage.type == MessageType.TIME) return
        val sentTime = firstMessage.sentTime ?: return
        val msg = TimeMessage(sentTime)
        messages.add(0, msg)
        addCallback(msg, 0)
    }

    @Synchronized
    fun addHistoryMessage(message: Message) {
        if (message.isUnSupport) return

        checkMessageTime(message)
        // Example: an oldMessageTime of 10:00 and a message from 9:50 give a 10-minute gap, so a
        // divider with the current top item's time goes above that block, and the older message
        // goes above the divider.
        if (isGreaterThanFive(message.sentTime, oldMessageTime)) {
            oldMessageTime = message.sentTime
            messages.firstOrNull()?.sentTime?.let {
                val msg = TimeMessage(it)
                messages.add(0, msg)
                addCallback(msg, 0)
            }
        }

        messages.add(0, message)
        addCallback(message, 0)
    }

    /**
     * Inserting before removing puts the recalled version at the original's index.
     */
    fun recallMessage(message: Message) {
        val msg = messages.firstOrNull { it.id == message.id }
        if (msg != null) {
            val index = messages.indexOf(msg)
            val recallMsg = msg.convertRecallMessage()
            messages.add(index, recallMsg)
            addCallback(recallMsg, index)

            messages.remove(msg)
            removeCallback(msg)
            Tracker.track(TrackerEvent.RecallMessage) { this["撤回消息"] = message }
        } else {
            Tracker.track(TrackerEvent.RecallMessage) { this["缓存列表中没有找到要撤回的消息"] = message }
        }
    }

    @Synchronized
    fun addNewMessage(message: Message, isAddMsgTime: Boolean = true) {
        checkMessageTime(message)

        val releaseMsg = messages.lastOrNull()
        // A trailing state item is lifted off and re-appended after the new items, with no
        // callback for either step.
        val imStateMessage = if (releaseMsg?.type == MessageType.IM_STATE) messages.removeLast() else null

        if (isAddMsgTime) {
            if (isGreaterThanFive(message.sentTime, newMessageTime)) {
                newMessageTime = message.sentTime
                newMessageTime?.let {
                    val msg = TimeMessage(it)
                    messages.add(msg)
                    addCallback(msg, if (imStateMessage != null) messages.lastIndex else -1)
                }
            }

            // Covers the first message after construction or clear(): its own time has just seeded
            // newMessageTime, so the gap check above saw zero.
            if (messages.isEmpty()) {
                message.sentTime?.let {
                    val msg = TimeMessage(it)
                    messages.add(msg)
                    addCallback(msg, if (imStateMessage != null) messages.lastIndex else -1)
                }
            }
        }

        messages.add(message)
        addCallback(message, if (imStateMessage != null) messages.lastIndex else -1)

        // 添加完状态后，重新把状态添加到最后
        if (imStateMessage != null && releaseMsg != null) {
            messages.add(releaseMsg)
        }
    }

    /**
     * A nonzero state updates or adds the trailing state item; state 0 updates and then removes
     * it, or does nothing when none exists.
     */
    fun setIMState(state: Int, updateItemCallback: (Message, Boolean) -> Unit) {
        val lastIMStateMessage = messages.lastOrNull()?.takeIf { it.type == MessageType.IM_STATE }
        if (lastIMStateMessage != null) {
            (lastIMStateMessage as? IMStateMessage)?.imState = state
            if (state == 0) {
                messages.removeLast()
            }
            updateItemCallback(lastIMStateMessage, state == 0)
        } else {
            if (state == 0) return
            addNewMessage(IMStateMessage(state))
        }
    }

    @get:Synchronized
    val cacheMessages: ArrayList<Message>
        get() = messages

    @Synchronized
    fun clear() {
        messages.clear()
        oldMessageTime = null
        newMessageTime = null
        clearCallback?.invoke()
    }

    private fun checkMessageTime(message: Message) {
        if (oldMessageTime == null) {
            oldMessageTime = message.sentTime ?: IMTimeHelper.getRealTime()
            newMessageTime = oldMessageTime
        }
    }

    /**
     * The threshold is 300000 ms, compared as an absolute difference; a null on either side never
     * adds a divider.
     */
    private fun isGreaterThanFive(l1: Long?, l2: Long?) =
        l1 != null && l2 != null && abs(l1 - l2) >= 1000 * 60 * 5
}
