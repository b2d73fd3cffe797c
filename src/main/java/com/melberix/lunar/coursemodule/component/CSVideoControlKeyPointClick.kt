/*
 * Click handler for a key-point marker on the video control view: it reports the VideoState held
 * in the marker's tag with the current step's report parameters, hides the countdown, then builds
 * a step card for that point.
 */
package com.melberix.lunar.coursemodule.component

import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.coursemodule.currentStepData
import android.view.View
import android.widget.ImageView
import com.melberix.lunar.coursemodule.data.VideoState
import com.melberix.lunar.coursemodule.video.reportClickKeyCardPoint
import com.melberix.lunar.util.sensors.SensorsCustomReport370

/**
 * 点击关键点标记事件
 */
class CSVideoControlKeyPointClick(
    private val point: ImageView,
    private val controlView: CSVideoControlViewV2
) : (View) -> Unit {
    override fun invoke(it: View) {
        // The marker's tag must hold a VideoState; any other value, including null, makes this
        // cast throw.
        val state = point.tag as VideoState
        val reportParams = controlView.iVideoStepHelper?.getReportParams(
            controlView.mCurrentStep?.currentStepData
        )
        SensorsCustomReport370.clickCourseKeyPoint(reportParams, state)
        reportClickKeyCardPoint(controlView.context, reportParams, state)
        controlView.stopCountDownVisible()
        controlView.createStepCard(state, point)
    }
}
