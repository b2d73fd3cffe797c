/*
 * Adds the held course info under the "courseInfo" key of each tracking map passed in.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.data.IMCourseInfo

class CourseInfoTrack(private val courseInfo: IMCourseInfo) : (MutableMap<String, Any?>) -> Unit {
    override fun invoke(track: MutableMap<String, Any?>) {
        track["courseInfo"] = courseInfo
    }
}
