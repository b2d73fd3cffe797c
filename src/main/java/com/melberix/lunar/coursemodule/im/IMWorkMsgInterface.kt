/*
 * Implemented by steps that can react to a teacher's work-view IM message.
 */
package com.melberix.lunar.coursemodule.im

import cn.melberix.cv.imview.entity.Message

/**
 * 能响应老师"查看作品"消息的步骤：NewCourseStepActivity 把作品消息交给正在运行的此类步骤
 */
interface IMWorkMsgInterface {
    fun onReceiveWorkMessage(msg: Message)
}
