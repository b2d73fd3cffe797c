/*
 * Clears the IM view's data, if the view is still referenced.
 */
package cn.melberix.cv.imview

object ClearDataCallback : () -> Unit {
    override fun invoke() {
        val imView = CvIMManager.imViewRef?.get()
        imView?.clearData()
    }
}
