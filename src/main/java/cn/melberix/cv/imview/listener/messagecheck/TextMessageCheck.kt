/*
 * Sends a text message to ApiHelper.checkMsg and acts on the text the service proposes back. An
 * empty proposal is treated as a failed check call and the message passes. A proposal equal to
 * message.value passes untouched. A different proposal is tracked, announced on the default
 * EventBus as a CheckMessageFailedEvent, and copied into message.text. Every branch reports true,
 * so this check alters text in place rather than blocking a send.
 */
package cn.melberix.cv.imview.listener.messagecheck

import android.text.TextUtils
import cn.melberix.cv.imview.entity.event.CheckMessageFailedEvent
import cn.melberix.cv.imview.entity.msg.TextMessage
import cn.melberix.cv.imview.http.ApiHelper
import cn.melberix.cv.imview.listener.IMessageCheck
import cn.melberix.cv.imview.util.Tracker
import cn.melberix.cv.imview.util.TrackerEvent
import org.greenrobot.eventbus.EventBus

/**
 * 内容审核
 */
class TextMessageCheck(val message: TextMessage) : IMessageCheck {

    override fun check(helper: ApiHelper?, callback: ((Boolean) -> Unit)?) {
        if (helper != null) {
            helper.checkMsg(message.value.toString()) { proposeText, msg ->
                if (TextUtils.isEmpty(proposeText)) {
                    Tracker.track(TrackerEvent.CheckMessage) {
                        this["type"] = "TextMessageCheck"
                        this["msg"] = msg
                        this["result"] = "检查接口失败,直接通过"
                    }
                    callback?.invoke(true)
                } else {
                    // Example: if value is "hello" and the service returns "h***o", the strings
                    // differ, so "h***o" replaces message.text and the callback still gets true.
                    if (message.value.toString() != proposeText) {
                        // Tracking runs before the assignment below, so originText records
                        // message.text as it was before the replacement.
                        Tracker.track(TrackerEvent.CheckMessage) {
                            this["type"] = "TextMessageCheck"
                            this["originText"] = message.text
                            this["text"] = proposeText
                            this["msg"] = msg
                            this["result"] = "检测不通过"
                        }
                        // Lets subscribers learn that the text was replaced, since the callback
                        // alone only ever reports true.
                        EventBus.getDefault().post(CheckMessageFailedEvent("TextMessageCheck"))
                        // 用审核返回的文本替换原文本
                        message.text = proposeText
                        callback?.invoke(true)
                    } else {
                        Tracker.track(TrackerEvent.CheckMessage) {
                            this["type"] = "TextMessageCheck"
                            this["text"] = proposeText
                            this["msg"] = msg
                            this["result"] = "检测通过"
                        }
                        callback?.invoke(true)
                    }
                }
            }
        } else {
            // Without a helper the text passes as written.
            callback?.invoke(true)
        }
    }

}
