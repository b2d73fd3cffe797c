/*
 * Delivers a screenshot once the screenshot tooling reports whether it is ready. On success the
 * tools web view is drawn to a Bitmap and passed to the result lambda; on failure null is passed.
 * In both cases the IM screenshot event is reported with the class id, the class name (both null
 * without teacherInfo) and the success flag, loading is hidden, and endScreenshot is then called
 * with a ScreenShotEndCallback, which hides loading again.
 */
package com.melberix.lunar.coursemodule.step

import android.graphics.Bitmap
import cn.melberix.cv.imview.entity.TeacherInfo
import com.melberix.lunar.R
import com.melberix.lunar.coursemodule.utils.CMToolsHelper
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.toolssdk.view.ToolsWebView
import com.melberix.utils.util.CuBitmapUtils

/** 截屏回调：返回截图并上报结果 */
internal class ScreenShotCallback(
    private val result: (Bitmap?) -> Unit,
    private val fragment: CSKidsFragment,
    private val teacherInfo: TeacherInfo?,
) : (Boolean) -> Unit {
    override fun invoke(isInitSuccess: Boolean) {
        if (isInitSuccess) {
            result.invoke(
                CuBitmapUtils.view2Bitmap(
                    fragment.requireView().findViewById<ToolsWebView>(R.id.toolsWebView),
                ),
            )
            SensorsCustomReport.reportIMScreenShot(
                fragment.getReportParams(),
                teacherInfo?.classId?.toString(),
                teacherInfo?.className,
                true,
            )
            fragment.hideLoading()
        } else {
            result.invoke(null)
            SensorsCustomReport.reportIMScreenShot(
                fragment.getReportParams(),
                teacherInfo?.classId?.toString(),
                teacherInfo?.className,
                false,
            )
            fragment.hideLoading()
        }
        // 处理完快照需要记得调用
        CMToolsHelper.endScreenshot(ScreenShotEndCallback(fragment))
    }
}
