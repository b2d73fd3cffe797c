/*
 * Fills a tracking map by storing the captured teacher response under the teacherInfo key,
 * replacing any earlier value.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.http.model.TeacherResponse

internal class CvIMManagerTeacherInfoTrack(private val teacherResponse: TeacherResponse) : (MutableMap<String, Any?>) -> Unit {
  override fun invoke(tracked: MutableMap<String, Any?>) {
    tracked["teacherInfo"] = teacherResponse
  }
}
