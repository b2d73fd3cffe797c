/*
 * Merges an arriving SendMessage into the manager's cache: a message already cached is refreshed
 * in the view, and a new one is added.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.entity.SendStatus
import cn.melberix.cv.imview.entity.msg.TextMessage
import cn.melberix.cv.imview.entity.msg.send.SendMessage

internal object CvIMManagerTeacherMessageHandler : (SendMessage) -> Unit {
  override fun invoke(msg: SendMessage) {
    // When messageCache is null, the check fails and the call on the null cache is skipped, so the
    // message is dropped.
    if (CvIMManager.messageCache?.cacheMessages?.contains(msg) == true) {
      CvIMManager.imViewRef?.get()?.updateData(msg)
    } else {
      CvIMManager.messageCache?.addNewMessage(msg)
    }

    // Only a successful TextMessage with a non-null taskFlowTrigger passes its integer id to
    // taskFlowStartCallback.
    if (msg.sendStatus == SendStatus.SUCCESS && msg is TextMessage) {
      val id = msg.taskFlowTrigger?.toInt() ?: return
      CvIMManager.taskFlowStartCallback?.invoke(id)
    }
  }
}
