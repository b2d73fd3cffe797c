/*
 * Turns a course-detail link into a launch of one of two course detail screens. It reads the ids
 * from query parameters and the online value from the URI fragment. Only courseId is required.
 */
package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.routerErrorToast
import com.melberix.lunar.activity.course.CourseDetailActivity
import com.melberix.lunar.activity.course.CourseDetailActivityV2
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean

/**
 * desc   :  课程详情
 */
class CourseDetailRouter : IRouter {

    override fun invoke(context: Context?, uri: Uri?) {
        if (context == null || uri == null) {
            return
        }

        // A missing courseId shows a toast and ends the route, because neither screen is started
        // without it.
        val courseId = uri.getQueryParameter("courseId")
            ?: run {
                routerErrorToast(context, "courseId is null")
                return
            }

        // termId, packageId and packageName shows a toast when missing but the route continues
        // with "0"; for packageName that text becomes the page name.
        val termId = uri.getQueryParameter("termId")
            ?: run {
                routerErrorToast(context, "termId is null")
                "0"
            }

        val packageId = uri.getQueryParameter("packageId")
            ?: run {
                routerErrorToast(context, "packageId is null")
                "0"
            }

        val packageName = uri.getQueryParameter("packageName")
            ?: run {
                routerErrorToast(context, "packageName is null")
                "0"
            }

        val lessonType = uri.getQueryParameter("lessonType")
        // A null fragment reaches both screens as the literal text "null" through
        // online.toString().
        val online: String? = uri.fragment

        try {
        // lessonType 1 or 2 opens V1. A missing lessonType gives null, which goes to V2 like any
        // other number; for example lessonType=3 selects V2.
        when (lessonType?.toInt()) {
            // 这两种类型走V1
            1, 2 -> {
                CourseDetailActivity.startActivity(
                    context,
                    courseId.toLong(),
                    packageId.toLong(),
                    termId.toLong(),
                    online.toString(),
                    pageName = packageName
                )
            }
            // 其余进入V2
            else -> {
                CourseDetailActivityV2.launch(
                    context, online.toString(), CourseDownloadRelativeBean(
                        courseId.toLong(),
                        termId.toLong(),
                        packageId.toLong(),
                        packageName = packageName
                    )
                )
            }

        }
        } catch (e: NumberFormatException) {
            // Reached when lessonType or any id fails to parse, e.g. courseId=abc, so no screen is
            // launched.
            routerErrorToast(context, "lessonType or id is not a number")
        }
    }
}
