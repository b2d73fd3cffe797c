/*
 * Parses a teacher response into the manager, then passes the manager's unreadMsgCount, read after
 * parsing, to onUnreadCountChange.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.http.model.TeacherResponse

internal object CvIMManagerSendIMOnlineHandler : (TeacherResponse) -> Unit {
  override fun invoke(it: TeacherResponse) {
    CvIMManager.apply {
      parseTeacherResponse(it)
      onUnreadCountChange(unreadMsgCount)
    }
  }
}
