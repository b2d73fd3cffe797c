/*
 * Keeps a single process-wide listener and turns message send results and quick-reply taps into
 * its callbacks. With no listener registered every call does nothing, and setListener replaces any
 * earlier listener.
 */
package cn.melberix.cv.imview.helper

import cn.melberix.cv.imview.entity.SendStatus
import cn.melberix.cv.imview.entity.TeacherInfo
import cn.melberix.cv.imview.entity.msg.send.SendMessage
import cn.melberix.cv.imview.http.model.TeacherResponse
import cn.melberix.cv.imview.listener.OnSensorTrackerEventListener

/**
 * 把发送结果和快捷回复点击交给宿主的埋点
 */
object SensorTracker {
    private var listener: OnSensorTrackerEventListener? = null

    fun setListener(listener: OnSensorTrackerEventListener?) {
        this.listener = listener
    }

    /**
     * 只移除当前注册的那个监听
     */
    fun removeListener(listener: OnSensorTrackerEventListener?) {
        // A removal from a stale owner leaves any newer listener in place.
        if (this.listener == listener) this.listener = null
    }

    fun trackSendIMMessage(message: SendMessage, teacherInfo: TeacherInfo?) {
        // Success means exactly SUCCESS. Any other status, including in-progress ones such as
        // SENDING, is reported as failed, with the status name as the reason.
        val success = message.sendStatus == SendStatus.SUCCESS
        listener?.onSendIMMessage(
            message.id,
            message.type.name,
            "学生",
            if (success) "成功" else "失败",
            if (success) null else message.sendStatus.name,
            message.sentTime?.toString()
        )
    }

    fun trackQuickCopyClick(quickReply: TeacherResponse.QuickReply, teacherInfo: TeacherInfo?) {
        listener?.onQuickCopyClick(
            teacherInfo?.teacherId?.toString(),
            quickReply.type?.toString(),
            quickReply.abbreviation,
            quickReply.fullText
        )
    }
}
