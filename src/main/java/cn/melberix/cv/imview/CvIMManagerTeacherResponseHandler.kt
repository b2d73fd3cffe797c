/*
 * Parses a teacher response, then sends the teacher info to the captured view and the quick
 * replies to the view the manager references.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.http.model.TeacherResponse
import cn.melberix.cv.imview.ui.CvIMView

internal class CvIMManagerTeacherResponseHandler(private val view: CvIMView) :
  (TeacherResponse) -> Unit {
  override fun invoke(it: TeacherResponse) {
    CvIMManager.parseTeacherResponse(it)
    CvIMManager.teacherInfo?.let { info ->
      view.setTeacherInfo(info)
    }
    // This uses the manager's weak view reference, not the captured view, so it is skipped once
    // that reference is cleared.
    CvIMManager.imViewRef?.get()?.setQuickSendData(CvIMManager.quickReplies)
  }
}
