/*
 * Fills a tracking map with a fixed note under subscribeTeacherPresences, saying teacherInfo was
 * empty.
 */
package cn.melberix.cv.imview

internal object CvIMManagerTeacherPresenceTrack : (MutableMap<String, Any?>) -> Unit {
  override fun invoke(tracked: MutableMap<String, Any?>) {
    tracked["subscribeTeacherPresences"] = "teacherInfo为空"
  }
}
