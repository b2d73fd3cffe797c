/*
 * Coordinates two quit-class notify paths through a flag on NewCourseStepActivity: the
 * special-link path sets it, and the destroy-time path resets it and returns early. Both paths
 * check the course's editor type first.
 */
package com.melberix.lunar.coursemodule.utils

import com.melberix.lunar.coursemodule.parser
import androidx.appcompat.app.AppCompatActivity
import com.melberix.lunar.activity.NewCourseStepActivity
import com.melberix.lunar.coursemodule.ICourseStepParser

object CourseEditorNotifyHelper {

    fun markSkipNotifyOnActivityDestroy(activity: AppCompatActivity?) {
        (activity as? NewCourseStepActivity)?.skipNotifyCourseStateOnDestroy = true
    }

    /** 若有标志位，当前方法不做课程状态通知处理，只重置标志位 */
    fun notifyQuitClassOnNormalLinkActivityDestroy(parser: ICourseStepParser?, activity: AppCompatActivity?) {
        // A null activity, or any other activity type, gives false.
        val skipNotify = (activity as? NewCourseStepActivity)?.skipNotifyCourseStateOnDestroy ?: false
        if (skipNotify) {
            // Clearing the flag means only the next destroy is skipped.
            activity.skipNotifyCourseStateOnDestroy = false
            return
        }
        if (!isKnOrPythonCourse(parser)) return
        Unit
    }

    fun notifyQuitClassForSpecialLink(parser: ICourseStepParser?, linkType: Int?, activity: AppCompatActivity?) {
        if (!isKnOrPythonCourse(parser)) return
        if (isNormalLinkType(linkType)) return
        Unit
        markSkipNotifyOnActivityDestroy(activity)
    }

    fun isKnOrPythonCourse(parser: ICourseStepParser?): Boolean {
        val staticCourse = parser?.courseDetailLink?.staticCourse
        // A non-null staticCourse takes precedence over courseInfo. A null parser gives a null
        // editorType, so the result is false.
        val editorType = if (staticCourse != null) {
            staticCourse.editorType
        } else {
            parser?.courseDetailLink?.courseInfo?.editorType
        }
        return editorType == 6 || editorType == 2
    }

    fun isNormalLinkType(linkType: Int?): Boolean{
        // Null or any value other than 1 gives false.
        return linkType == 1
    }
}
