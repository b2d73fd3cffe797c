/*
 * Applies a message change to the IM view the manager still references, removing the message when
 * remove is true and updating it otherwise.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.entity.Message

internal object CvIMManagerMineStateAction : (Message, Boolean) -> Unit {
  override fun invoke(message: Message, remove: Boolean) {
    val view = CvIMManager.imViewRef?.get() ?: return
    if (remove) {
      view.removeData(message)
    } else {
      view.updateData(message)
    }
  }
}
