/*
 * Passes an added message and its type to the IM view, when one is still held.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.entity.Message

object AddDataCallback : (Message, Int) -> Unit {
    override fun invoke(message: Message, type: Int) {
        val imView = CvIMManager.imViewRef?.get()
        imView?.addData(message, type)
    }
}
