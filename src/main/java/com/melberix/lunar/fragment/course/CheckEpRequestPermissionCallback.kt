/*
 * Stores the eye-protection permission result in course preferences under keyDistance, then
 * reports the same boolean to analytics as the course-detail eye-protect state.
 */
package com.melberix.lunar.fragment.course

import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.prinetia.xzz.utils.SPUtil

object CheckEpRequestPermissionCallback : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        SPUtil.getInstance(SPUtil.NAME_COURSE).put("keyDistance", result)
        SensorsCustomReport.reportEyeProtectUsageState("EyesProtectActive", "courseDetail", "eyes_protect_state", result)
    }

}
