/*
 * Sends the given string as a text message, with 1 as the second argument, through the send
 * helper.
 */
package cn.melberix.cv.imview

internal object CvIMManagerSendTextAction : (String) -> Unit {
  override fun invoke(it: String) {
    CvIMManager.sendHelper?.sendTextMessage(it, 1)
  }
}
