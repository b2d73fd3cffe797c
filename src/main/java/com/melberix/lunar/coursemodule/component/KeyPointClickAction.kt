/*
 * Handles a tap on a key-point marker. It reads the VideoState held in the marker's tag, where any
 * other tag type makes the cast throw. It then builds report params from the owner's current step,
 * sends both reports, stops the owner's countdown display and opens the step card anchored to that
 * marker.
 */
package com.melberix.lunar.coursemodule.component

import com.melberix.lunar.coursemodule.currentStepData
import android.view.View
import android.widget.ImageView
import com.melberix.lunar.coursemodule.data.VideoState
import com.melberix.lunar.coursemodule.video.reportClickKeyCardPoint
import com.melberix.lunar.util.sensors.SensorsCustomReport370

class KeyPointClickAction(private val point: ImageView, private val owner: CSVideoControlViewV2) :
    (View) -> Unit {
    override fun invoke(it: View) {
        val videoData = point.tag as VideoState
        val map = owner.iVideoStepHelper?.getReportParams(owner.mCurrentStep?.currentStepData)

        SensorsCustomReport370.clickCourseKeyPoint(map, videoData)

        reportClickKeyCardPoint(owner.context, map, videoData)

        owner.stopCountDownVisible()

        owner.createStepCard(videoData, point)
    }
}
