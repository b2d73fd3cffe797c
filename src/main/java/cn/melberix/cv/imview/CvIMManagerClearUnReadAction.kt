/*
 * A zero-argument function object that clears the manager's unread state when invoked.
 */
package cn.melberix.cv.imview

internal object CvIMManagerClearUnReadAction : () -> Unit {
  override fun invoke() {
    CvIMManager.clearUnRead()
  }
}
