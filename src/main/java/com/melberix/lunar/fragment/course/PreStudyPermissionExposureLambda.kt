/*
 * Reports that the pre-study permission popup was shown, with the course and term ids and names
 * and the current audio and camera permission state; the view argument is ignored.
 */
package com.melberix.lunar.fragment.course

import android.content.Context
import android.view.View
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.sensors.SensorsCustomReport

// 检查权限并上报权限弹窗曝光
internal class PreStudyPermissionExposureLambda(
    private val context: Context,
    private val courseId: String,
    private val courseName: String,
    private val termId: String,
    private val termName: String
) : Function1<View?, Unit> {

    override fun invoke(view: View?) {
        // 检查权限
        val hasPermissionAudio = PermissionUtils.hasPermission(context, "android.permission.RECORD_AUDIO")
        val hasPermissionCamera = PermissionUtils.hasPermission(context, "android.permission.CAMERA")

        // Takes the same arguments, in the same order, as the close report in
        // PreStudyPermissionCloseLambda.
        SensorsCustomReport.reportPermissionpopupExposure(
            courseId,
            courseName,
            termId,
            termName,
            hasPermissionAudio,
            hasPermissionCamera
        )
    }
}
