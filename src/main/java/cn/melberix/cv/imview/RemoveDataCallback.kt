/*
 * Removes a message from the IM view, if the view is still referenced.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.entity.Message

object RemoveDataCallback : (Message) -> Unit {
    override fun invoke(message: Message) {
        val imView = CvIMManager.imViewRef?.get()
        imView?.removeData(message)
    }
}
