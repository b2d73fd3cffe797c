/*
 * Loads history through the manager, using the message's historyId when it is a SendMessage and
 * null for any other type or for null.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.msg.send.SendMessage

internal object CvIMManagerHistoryMessageAction : (Message?) -> Unit {
  override fun invoke(message: Message?) {
    CvIMManager.getHistoryMessage((message as? SendMessage)?.historyId)
  }
}
