/*
 * Wraps a screenshot callback so each result is also reported to Sensors analytics with the step's
 * report params, the teacher's class id and name, and whether a bitmap was produced.
 */
package com.melberix.lunar.activity

import com.melberix.lunar.coursemodule.reportParams
import android.graphics.Bitmap

import cn.melberix.cv.imview.CvIMManager

import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.util.sensors.SensorsCustomReport

class ScreenShotReportCallback(
    private val result: (Bitmap?) -> Unit,
    private val step: ICourseStep
) : (Bitmap?) -> Unit {

    override fun invoke(p1: Bitmap?): Unit = with(p1) {
        // The caller's callback runs first, so if it throws, nothing is reported. Without
        // teacherInfo, the class id and name are reported as null.
        result.invoke(this)
        val classInfo = CvIMManager.teacherInfo
        val reportParams = step.reportParams
        val classId = classInfo?.classId?.toString()
        val className = classInfo?.className
        SensorsCustomReport.reportIMScreenShot(
            reportParams, classId, className, this != null
        )
    }
}
