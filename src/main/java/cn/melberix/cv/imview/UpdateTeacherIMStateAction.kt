/*
 * Applies a teacher message state change to the IM view: when the removal flag is true the message
 * is removed, otherwise it is updated.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.ui.CvIMView

/**
 * 老师消息状态变化时，从 IM 视图中删除或更新对应的消息
 * */
internal object UpdateTeacherIMStateAction : Function2<Message, Boolean, Unit> {
    override fun invoke(message: Message, isRemoved: Boolean) {
        // Nothing happens when imViewRef is null or its get() returns null.
        CvIMManager.imViewRef?.get()?.let {
            if (isRemoved) {
                it.removeData(message)
            } else {
                it.updateData(message)
            }
        }
    }

}
