/*
 * When the pre-study permission popup closes, reports the course and term along with whether audio
 * recording and camera permissions are granted at that moment; the view argument is not used.
 */
package com.melberix.lunar.fragment.course

import android.content.Context
import android.view.View
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.sensors.SensorsCustomReport

// 检查权限并上报权限弹窗关闭
internal class PreStudyPermissionCloseLambda(
    private val context: Context,
    private val courseId: String,
    private val courseName: String,
    private val termId: String,
    private val termName: String
) : Function1<View?, Unit> {

    override fun invoke(view: View?) {
        // 检查当前权限状态
        val hasPermissionAudio = PermissionUtils.hasPermission(context, "android.permission.RECORD_AUDIO")
        // Both checks run on every call, so a permission granted while the popup was open is
        // reported.
        val hasPermissionCamera = PermissionUtils.hasPermission(context, "android.permission.CAMERA")

        // 上报权限弹窗关闭埋点
        SensorsCustomReport.reportPermissionPopupClose(
            courseId,
            courseName,
            termId,
            termName,
            hasPermissionAudio,
            hasPermissionCamera
        )
    }
}
