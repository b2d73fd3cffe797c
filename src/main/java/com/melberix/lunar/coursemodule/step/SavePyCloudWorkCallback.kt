/*
 * Finishes a cloud save of a Python work. It hides loading if the caller showed it and records the
 * save's load timing. On success it caches the work id per material and forwards the original
 * result. On failure it stores the id in failWorkId and forwards null.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.currentStepData
import com.melberix.lunar.coursemodule.data.PythonWorkIdCacheHelper
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

internal class SavePyCloudWorkCallback(
    private val hasLoading: Boolean,
    private val fragment: CSPythonFragment,
    private val workId: String,
    private val callBack: ((SaveWorkResult?) -> Unit)?,
    private val result: SaveWorkResult
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (hasLoading) {
            fragment.hideLoading()
        }
        SensorsTimerReport.trackNetLoadFinish("python_save")
        if (success) {
            // Without a material id, the cache key falls back to 0.
            PythonWorkIdCacheHelper.putCacheData(
                fragment.currentStepData?.pythonDetail?.pythonContent?.materialId?.toInt() ?: 0,
                workId.toLong()
            )
            callBack?.invoke(result)
        } else {
            fragment.failWorkId = workId
            callBack?.invoke(null)
        }
    }
}
