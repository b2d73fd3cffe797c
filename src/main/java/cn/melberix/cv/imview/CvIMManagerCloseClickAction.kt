/*
 * Runs the given close callback on invoke, and does nothing if that callback is null.
 */
package cn.melberix.cv.imview

internal class CvIMManagerCloseClickAction(private val clickCloseCallback: (() -> Unit)?) :
  () -> Unit {
  override fun invoke() {
    clickCloseCallback?.invoke()
  }
}
