/*
 * Caches CourseDetailLink values in a shared map keyed by course id, created on first use and
 * emptied only by clear().
 */
package com.melberix.lunar.coursemodule.utils

import com.melberix.lunar.bean.course.CourseDetailLink

object CourseDetailLinkCacheHelper {

    val courseMap by lazy {
        HashMap<Long, CourseDetailLink>()
    }

    fun putData(courseId: Long, data: CourseDetailLink) {
        // Putting the same course id again replaces the earlier entry.
        courseMap[courseId] = data
    }

    fun getData(courseId: Long): CourseDetailLink? {
        return courseMap[courseId]
    }

    fun clear() {
        courseMap.clear()
    }
}
