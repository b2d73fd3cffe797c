/*
 * Finishes activities from CuActivityUtils' list, in list order, until the first
 * CourseDetailActivityV2, MainActivityV2 or CourseDetailActivity; that return ends the whole
 * function. If none is present, every listed activity is finished.
 */
package com.melberix.lunar.view

import com.melberix.lunar.MainActivityV2
import com.melberix.lunar.activity.course.CourseDetailActivity
import com.melberix.lunar.activity.course.CourseDetailActivityV2
import com.melberix.utils.util.CuActivityUtils

fun jumpToCourseDetailActivity() {
    CuActivityUtils.getActivityList()?.let {
        for (item in it) {
            when (item) {
                is CourseDetailActivityV2, is MainActivityV2, is CourseDetailActivity -> {
                    return
                }

                else -> {
                    item.finish()
                }
            }
        }
    }
}
