/*
 * Handles a chosen quick reply: it notifies the data-change listener, sends the reply as text,
 * then tracks the click with the current teacher info.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.helper.SensorTracker
import cn.melberix.cv.imview.http.model.TeacherResponse

internal object CvIMManagerQuickReplyAction : (TeacherResponse.QuickReply) -> Unit {
  override fun invoke(it: TeacherResponse.QuickReply) {
    CvIMManager.onIMDataChangeListener?.onSendQuickReplyMessage(it)
    // A null fullText sends an empty string, and type is passed only when it equals 2, otherwise
    // null.
    CvIMManager.sendHelper?.sendTextMessage(it.fullText ?: "", it.type?.takeIf { type -> type == 2 })
    SensorTracker.trackQuickCopyClick(it, CvIMManager.teacherInfo)
  }
}
