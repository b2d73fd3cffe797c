/*
 * Opens the timetable screen for a course built from the link's courseId, packageId and termId. A
 * null uri or an unparsable value becomes 0, so the screen always starts when a context exists.
 */
package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.activity.CurriculumActivity
import com.melberix.lunar.bean.course.LastStudyBean

/**
 * desc   :  课程表
 */
class CourseTimetableRouter : IRouter {
    override fun invoke(context: Context?, uri: Uri?) {
        if (context == null) {
            return
        }
        val courseId = uri?.getQueryParameter("courseId")
        val packageId = uri?.getQueryParameter("packageId")
        val termId = uri?.getQueryParameter("termId")
        val data = LastStudyBean(
            courseId?.toLongOrNull() ?: 0L,
            courseName = "",
            packageId = packageId?.toLongOrNull() ?: 0L,
            termId = termId?.toLongOrNull() ?: 0
        )
        CurriculumActivity.startActivity(context, data)
    }
}
