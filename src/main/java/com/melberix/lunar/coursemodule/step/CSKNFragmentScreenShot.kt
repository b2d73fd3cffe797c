/*
 * Finishes a screenshot request. On success it captures the fragment's web view into a bitmap, and
 * on failure it returns null. In both cases it reports the outcome with the teacher's class id and
 * name, hides loading, and then ends the screenshot through CMToolsHelper, whose completion hides
 * loading once more.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.reportParams
import android.graphics.Bitmap

import cn.melberix.cv.imview.entity.TeacherInfo

import com.melberix.lunar.R
import com.melberix.lunar.coursemodule.utils.CMToolsHelper
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.toolssdk.view.ToolsWebView
import com.melberix.utils.util.CuBitmapUtils

/**
 * 截屏
 */
internal class CSKNFragmentScreenShot(
    private val result: (Bitmap?) -> Unit,
    private val fragment: CSKNFragment,
    private val teacherInfo: TeacherInfo?
) : (Boolean) -> Unit {
    override fun invoke(boolean: Boolean) {
        if (boolean) {
            val webView = fragment.view?.findViewById<ToolsWebView>(R.id.webView)
            // This is null when the view or web view is absent, even though the report below still
            // sends true.
            result(webView?.let { CuBitmapUtils.view2Bitmap(it) })
            SensorsCustomReport.reportIMScreenShot(
                fragment.reportParams,
                teacherInfo?.classId?.toString(),
                teacherInfo?.className,
                true
            )
            fragment.hideLoading()
        } else {
            result(null)
            SensorsCustomReport.reportIMScreenShot(
                fragment.reportParams,
                teacherInfo?.classId?.toString(),
                teacherInfo?.className,
                false
            )
            fragment.hideLoading()
        }
        CMToolsHelper.endScreenshot(CSKNFragmentScreenShotEnd(fragment))
    }
}
