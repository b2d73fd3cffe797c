/*
 * View callback for when the pre-study permission popup is shown. It checks whether microphone and
 * camera are granted right now, then sends both flags with the course and term ids and names as an
 * exposure event.
 */
package com.melberix.lunar.fragment.course

import android.Manifest
import android.content.Context
import android.view.View
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.sensors.SensorsCustomReport

class PreStudyPermissionExposureReporter(
    private val context: Context,
    private val courseId: String,
    private val courseName : String,
    private val termId: String,
    private val termName: String,
) : (View) -> Unit {

    override fun invoke(view: View) {
        // State is checked on every call rather than cached when this object is built, so each
        // exposure reports current grants.
        val isMicAuthorized = PermissionUtils.hasPermission(context, Manifest.permission.RECORD_AUDIO)
        val isCameraAuthorized = PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)
        SensorsCustomReport.reportPermissionpopupExposure(courseId,courseName,termId,termName,isMicAuthorized,isCameraAuthorized)
    }

}
