/*
 * Guide-button click action: reports the click with the course id, or 0 when there is none, then
 * opens the video punch guide popup.
 */
package com.melberix.lunar.sdk.screenrecorder

import com.melberix.lunar.util.sensors.SensorsCustomReport

internal class ReportGuideClickAction(
        private val viewManager: ScreenRecordViewManagerV2
) : () -> Unit {

    override fun invoke() {
        SensorsCustomReport.reportHomeworkVideoGuidanceBtnClick(viewManager.courseId ?: 0L)
        viewManager.showVideoPunchGuidePopupFromRecordGuide()
    }
}
